/*
 * Writes a PDF report of the current analysis to a file. The report holds a heading, the project
 * facts, a section for the active filter and one table row per question of the current list page.
 * Each question row shows its label, its chart redrawn from the Swing panel into a PDF template,
 * and, in grouped views, a legend. Headings of level 1 and 2 are queued and emitted just before
 * the next question, after a page-break check. Page footers come from PdfFooterHelper, which is
 * registered before the document opens.
 */
package SourceFile;

import lombok.SneakyThrows;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/** creates a PDF report of the current analysis */
public final class PdfExporter2 {
    /**
     * The fonts are built once at class load. toParagraph uses subtitleFont for level 1,
     * captionFont for level 2 and bodyFont otherwise.
     */
    private static final FontFamily bodyFont = FontFamily.create(FontFamily.listAvailableFamilies(), 10f, Font.PLAIN);
    private static final FontFamily headingFont = FontFamily.create(FontFamily.listAvailableFamilies(), 15f, Font.BOLD);
    private static final FontFamily subtitleFont = FontFamily.create(FontFamily.listAvailableFamilies(), 15f, Font.BOLD);
    private static final FontFamily captionFont = FontFamily.create(FontFamily.listAvailableFamilies(), 15f, Font.PLAIN);

    /** returns true if the panel is a list panel */
    public static boolean isCrosstab(ContentPanel p) {
        // Tests only the panel type; any ListPanel counts.
        return p instanceof ListPanel;
    }

    /** generate report and store it in the file; false (and the error reported) when it could not be written */
    public static boolean exportPdf(File pdf, NavigationState session) {

        // A4 page with 40-point margins on every side.
        Document document = new Document(PageSize.A4, 40, 40, 40, 40);
        try {
            // A file that cannot be opened raises an IOException here, which reaches the catch
            // below and makes the method return false.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdf));
            document.addCreationDate();
            document.addCreator("Daten-Destille");
            // The subtitle is appended in brackets only when it is non-blank. For example, title
            // "Kurs A" with subtitle "Gruppe 2" gives "Kurs A (Gruppe 2)". The result is used both
            // as metadata and as footer text.
            StringBuilder buffy = new StringBuilder(session.rootView.title);
            if (session.rootView.subtitle != null &&
                !session.rootView.subtitle.trim().isEmpty())
                {
                buffy.append(" (");
                buffy.append(session.rootView.subtitle);
                buffy.append(")");
            }

            String title = buffy.toString();
            document.addTitle(title);
            // The helper is registered before open() so that it receives the open-document event
            // that creates its font and page-count template.
            writer.setPageEvent(new PdfFooterHelper(title));

            document.open();
            PdfContentByte pcb = writer.getDirectContent();

            //
            // add program heading and general project information and current filter information
            //

            addHeader(session, document);
            addProjectInfo(session.rootView, document);

            QuestionFilter3 filter = session.currentView;
            if (filter != null) {
                addFilterSection(filter, document, pcb, session.rootView.tally);
            }

            addCrosstabPages(document, pcb, writer, session);
            // The method returns true only after every section was added. The finally block still
            // closes the document, which flushes the file and lets the footer helper write the
            // total page count.
            return true;

        } catch (DocumentException | IOException e) {
            // Only DocumentException and IOException are reported. Other exceptions leave the
            // method after the document is closed.
            ErrorDispatcher.report("Der PDF-Bericht konnte nicht geschrieben werden.", e, false, null, PdfExporter2.class);
            return false;
        } finally {
            // Runs after success and after any exception.
            document.close();
        }
    }

    /** convert size in cm to points */
    public static float cmToPoints(float cm) { return (float)((cm/2.54)*72.0); }

    //
    // show one question and all other questions which are not part of the current group filter
    //

    @SneakyThrows
    private static void addCrosstabPages(Document document, PdfContentByte pcb, PdfWriter writer, NavigationState session) {
        // Only a list page produces question rows; any other page type leaves the report without
        // them.
        ContentPanel page = session.currentPage();
        if (!(page instanceof ListPanel))
            return;

        // create columns
        float[] columnWidths;
        QuestionFilter3 filter = null;
        // Column widths are relative. The split is 11:7 for question and chart, or 8:7:3 with a
        // legend column. The filter is taken only in the grouped layout, so questions are skipped
        // only there.
        if (!((ListPanel)page).model.supportsGroups()) {
            // standard table with two columns:
            // question and chart
            columnWidths = new float[]{11f, 7f};
        } else {
            // three columns:
            // question, chart, legend
            columnWidths = new float[]{8f, 7f, 3f};
            filter = session.currentView;
        }

        // This queue holds level 1 and level 2 headings until the next question row or other
        // heading.
        Vector headings = new Vector();
        // Pages are visited in survey order. Elements that are neither questions nor TextBlocks
        // are ignored.
        for (PageElement comp : (Vector<PageElement>) session.rootView.pages) {

            // handle questions and potentially headings
            if (!(comp instanceof Question4)) {

                if (comp instanceof TextBlock) {
                    TextBlock heading = (TextBlock) comp;

                    // A heading of any other level is printed at once, but any queued headings are
                    // printed first and the queue is emptied.
                    if (!(heading.level == 1 || heading.level == 2)) {

                        // show heading
                        Paragraph headingParagraph = toParagraph(heading);

                        // show pending titles as well
                        if (!headings.isEmpty()) {
                            PdfPTable table = new PdfPTable(columnWidths);
                            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                            table.setWidthPercentage(100);
                            table.addCell(headingParagraph);
                            // show second level title
                            for (Object o : headings) {
                                TextBlock pending = (TextBlock) o;
                                Paragraph p2 = toParagraph(pending);
                                document.add(p2);
                            }
                            headings.removeAllElements();
                        }
                        document.add(headingParagraph);

                    } else
                        // add to heading queue
                        headings.add(heading);
                }
                continue;
            }

            Question4 q = (Question4) comp;
            ListPanel page1 = (ListPanel) page;
            PdfPTable table = null;

            QuestionPanel4 qp = (QuestionPanel4) page1.getComponentFor(q);

            // A question that is part of the current group filter gets no row. Its pending
            // headings stay queued for the next question that is shown.
            if (filter != null && filter.hasQuestion(q))
                // cannot graph this question in the current group of filters
                // --> skip question
                continue;

            // One borderless, full-width table is built per question, with 10 points of space
            // before it and 5 after.
            table = new PdfPTable(columnWidths);
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            table.getDefaultCell().setPadding(0f);
            table.setWidthPercentage(100f);
            table.setSpacingBefore(10f);
            table.setSpacingAfter(5f);

            // column 1: question
            PdfPCell cell = createLabelCell(q, true);
            cell.setBorder(Rectangle.NO_BORDER);
            table.addCell(cell);

            // column 2: chart
            Dimension size = qp.getQuestionSize();
            // The chart is 6.5 cm wide, which is 6.5 / 2.54 × 72 ≈ 184.25 points. Its height is
            // the panel spacing, also in cm.
            float chartWidth = cmToPoints(6.5f);
            float chartHeight = cmToPoints(qp.getSpacing());
            PdfTemplate chartTemplate = pcb.createTemplate(chartWidth, chartHeight);
            Graphics2D graphics2D = chartTemplate.createGraphics(chartWidth, chartHeight,
                             FontFamily.create(FontFamily.listAvailableFamilies(), 10f, Font.PLAIN).createFontMapper());
            // The smaller ratio keeps the aspect ratio. For example, a 400×200 panel in a
            // 184.25×85.04 area gives min(0.46, 0.425) = 0.425.
            float scale = Math.min(chartWidth / size.width, chartHeight / size.height);
            graphics2D.scale(scale, scale);
            qp.paint(graphics2D);
            // Disposing finishes the drawing into the template before the template is wrapped as
            // an image.
            graphics2D.dispose();
            Image img = Image.getInstance(chartTemplate);
            cell = new PdfPCell(img, false);
            cell.setBorder(Rectangle.NO_BORDER);
            table.addCell(cell);

            // add column 3 if it's a crosstab
            if (columnWidths.length == 3) {
                // The legend is scaled from the footer's size into a 2.5 cm box at 70% of the
                // chart height, in the same way as the chart.
                Dimension footerSize = qp.footer.getSize();
                // create template
                float legendwidth = cmToPoints(2.5f);
                // The height shrinks to 70% for the legend. addChartRow still receives the full
                // chart height below in the grouped layout.
                float legendheight = chartHeight * 0.7f;
                PdfTemplate legendTemplate = pcb.createTemplate(legendwidth,
                        legendheight);
                Graphics2D g2d = legendTemplate.createGraphics(legendwidth,
                        legendheight, FontFamily.create(FontFamily.listAvailableFamilies(), 10f, Font.PLAIN).createFontMapper());
                // calculate the proper scale factor
                scale = Math.min(legendwidth / footerSize.width, legendheight / footerSize.height);
                // set the scale factor
                g2d.scale(scale, scale);
                qp.paintOverlay(g2d);
                // dispose the Graphics2D object
                g2d.dispose();
                // use it to acquire a PdfImage
                Image p2 = Image.getInstance(legendTemplate);
                cell = new PdfPCell(p2, false);
                cell.setVerticalAlignment(Element.ALIGN_TOP);
                cell.setPaddingTop(10f);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            }

            // show pending titles as well
            if (!headings.isEmpty()) {
                PdfPCell labelCell = createLabelCell(q, true);
                addChartRow(headings, labelCell, chartHeight, columnWidths, writer, document);
                for (Object o : headings) {
                    TextBlock pending = (TextBlock) o;
                    Paragraph p3 = toParagraph(pending);
                    document.add(p3);
                }
                headings.removeAllElements();
            }

            document.add(table);

        }
    }

    /** starts a new page if the headings and the chart row do not fit on the current one */
    private static void addChartRow(Vector headings, PdfPCell labelCell, float chartHeight, float[] columnWidths, PdfWriter writer, Document document) {

        // This table is only measured and is never added. It holds the headings spanning every
        // column, the label cell, and an empty cell as tall as the chart, plus an empty legend
        // cell when there are three columns.
        PdfPTable table1 = new PdfPTable(columnWidths);
        for (Object heading1 : headings) {
            TextBlock pending = (TextBlock) heading1;
            Paragraph p2 = toParagraph(pending);
            PdfPCell cell2 = new PdfPCell(p2);
            cell2.setPaddingTop(10f);
            cell2.setPaddingBottom(0f);
            cell2.setColspan(columnWidths.length);
            table1.addCell(cell2);
        }
        table1.addCell(labelCell);
        PdfPCell cell3 = new PdfPCell();
        cell3.setMinimumHeight(chartHeight);
        cell3.setPaddingTop(15f);
        cell3.setPaddingBottom(0f);
        table1.addCell(cell3);
        if (columnWidths.length == 3)
            table1.addCell(new PdfPCell());
        // A total width equal to the page's text width is needed before getTotalHeight can compute
        // the height.
        table1.setTotalWidth(document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin());

        // page break if there is not enough space
        if (writer.getVerticalPosition(false) - document.bottomMargin() < table1.getTotalHeight())
            document.newPage();
    }

    static Paragraph toParagraph(TextBlock heading) {
        Paragraph p;
        // Levels 1 and 2 use the larger fonts and every other level uses the body font. Leading is
        // 1.2 times the font size, for example 12 points for the 10-point body font.
        if (heading.level==1) {
            p = new Paragraph(subtitleFont.getFontSelector().process(heading.text));
            p.setLeading(subtitleFont.fontSize*1.2f);
        } else if (heading.level == 2) {
            p = new Paragraph(captionFont.getFontSelector().process(heading.text));
            p.setLeading(captionFont.fontSize*1.2f);
        } else {
            p = new Paragraph(bodyFont.getFontSelector().process(heading.text));
            p.setLeading(bodyFont.fontSize*1.2f);
        }
        return p;
    }

    /** returns either the question stats or a grouping stats */
    static StatisticRow createQuestionStats(DataSet tally, Question4 q) {
        // Questions of style 3 or 4 are counted by their option labels as groups. Every other
        // style gets a plain row.
        if (q.style == 4 ||
            q.style == 3) {
            String[] groups = q.getOptionLabels();
            return new StatisticRow(tally, q, groups);
        }
        // standard row
        return new StatisticRow(tally, q);
    }

    //
    // create section that shows active filters
    //

    @SneakyThrows
    private static void addFilterSection(QuestionFilter3 filter, Document document, PdfContentByte pcb, DataSet tally) {

        // add section title
        Paragraph p = new Paragraph(subtitleFont.getFontSelector().process("Filter"));
        document.add(p);

        // A two-column table with one row per filter question: the text and group listing on the
        // left and the histogram on the right.
        PdfPTable table = new PdfPTable(2);
        table.setSpacingBefore(10f);
        table.setSpacingAfter(5f);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.setHorizontalAlignment(Element.ALIGN_LEFT);

        // create layout with one row for each filter
        for (Object o : filter.questions) {
            Question4 q = (Question4) o;
            // add filter definition in left column

            PdfPTable cell = new PdfPTable(1);
            cell.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            PdfPCell cell1 = new PdfPCell(bodyFont.getFontSelector().process(q.text + "\n"));
            cell1.setBorder(Rectangle.NO_BORDER);
            cell.addCell(cell1);

            // create histogram and add in right column

            // create statistics
            StatisticRow row = createQuestionStats(tally, q);
            // apply paired setting if necessary
            row.setPaired("Mittelwert und Standardabweichung".equals(AppPreferences.getProperty("ddMeanMedian")));

            // graphical settings
            HighlightedHistogramChart renderer = new HighlightedHistogramChart(ChartStyles.restStyle);
            // Options are coloured by the filter's states for this question, using the colours for
            // the first and second subset.
            renderer.highlightFlags = filter.getStates(q);
            Vector colors = new Vector();
            colors.add(ChartStyles.getColor("histogram.first.subset"));
            colors.add(ChartStyles.getColor("histogram.second.subset"));
            renderer.highlightColors = colors;

            int width = 200, height = 75;
            float scale = 0.5f;

            // The 200×75-point template is drawn at scale 0.5, so the renderer lays out a 400×150
            // canvas that is then shrunk to fit.
            PdfTemplate template = pcb.createTemplate(width, height);
            Graphics2D graphics2D = template.createGraphics(width, height,
                      bodyFont.createFontMapper());
            graphics2D.scale(scale, scale);
            renderer.paint(graphics2D, new Dimension(width*2, height*2), row,
                         row.getConsolidatedRow(), null, null, null, null, true);
            graphics2D.dispose();

            com.lowagie.text.Image img = com.lowagie.text.Image.getInstance(template);
            PdfPCell cell2 = new PdfPCell(img, false);
            cell2.setBorder(Rectangle.NO_BORDER);

            // The group count is followed by the singular or plural noun. For example, 1 gives "1
            // Gruppe" and 2 gives "2 Gruppen".
            String text = "" + filter.optionCount + (filter.optionCount == 1? " Gruppe" : " Gruppen") + "\n";
            Phrase p2 = bodyFont.getFontSelector().process(text);
            for (int i = 0; i < filter.optionCount; i++) {
                // For each group, the options selected in it are joined with ", ". For example,
                // selection {true, false, true} over options A, B, C gives "A, C". A group with
                // nothing selected yields an empty line.
                boolean[] selection = filter.getSelection(q, i);
                Vector labels = new Vector();
                for (int j = 0; j < selection.length; j++) {
                    if (selection[j])
                        labels.add(q.options[j]);
                }

                StringBuffer buffy = new StringBuffer();
                for (Iterator iterator = labels.iterator(); iterator.hasNext();) {
                    String string = (String) iterator.next();
                    buffy.append(string);
                    if (iterator.hasNext())
                        buffy.append(", ");
                }
                buffy.append("\n");
                p2.add(bodyFont.getFontSelector().process(buffy.toString()));
            }
            PdfPCell cell3 = new PdfPCell(p2);
            cell3.setBorder(Rectangle.NO_BORDER);
            cell.addCell(cell3);
            table.addCell(cell);
            // Adding the left cell and then the chart fills exactly one row of the two-column
            // table.
            table.addCell(cell2);
        }
        document.add(table);
    }

    //
    // header
    //

    @SneakyThrows
    static void addHeader(NavigationState session, Document document) {
        // The heading combines the fixed product name with the current page's title, followed by
        // 15 points of space.
        Paragraph p = new Paragraph(headingFont.getFontSelector().process("Daten-Destille: " + session.currentPage().getTitle()));
        p.setSpacingAfter(15f);
        document.add(p);
    }

    /** create cell in left column of report */
    private static PdfPCell createLabelCell(Question4 q,
                                            boolean hidePercentages) {
        // The cell holds the question's paragraph followed by its parameter description, with no
        // border.
        Paragraph p = AppFrames.toParagraph(q, bodyFont);
        p.add(AppFrames.buildParameterDescription(q, bodyFont));
        PdfPCell labelCell = new PdfPCell(p);
        labelCell.setBorder(Rectangle.NO_BORDER); // invisible cell border
        return labelCell;
    }

    //
    // project information
    //

    @SneakyThrows
    static void addProjectInfo(Survey rootItem, Document document) {
        // project info
        PdfPTable table = new PdfPTable(new float[]{1f, 2f});
        // A left-aligned 1:2 table with two rows: the event title (with the subtitle in brackets
        // when it is non-blank) and the number of collected responses.
        table.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.setWidthPercentage(100);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.addCell(bodyFont.getFontSelector().process("Veranstaltung:"));
        table.addCell(bodyFont.getFontSelector().process(rootItem.subtitle == null || rootItem.subtitle.trim().isEmpty()
                ? rootItem.title : rootItem.title + " (" + rootItem.subtitle + ")"));

        table.addCell(bodyFont.getFontSelector().process("Abgegebene Fragebögen:"));
        table.addCell(bodyFont.getFontSelector().process("" + rootItem.tally.responses.size()));

        table.setSpacingAfter(10f);
        document.add(table);
    }

}
