/*
 * Renders a printed results notice as a PDF. The page header names the licence holder and the
 * current date, and the footer is centred. Below the title, the exam heading, an optional logo, a
 * demo notice and an explanation, a table shows one row for each participant that
 * Application.removeParticipantsWithoutAnswers returns. Constructor flags select the table's
 * columns: per-question points in compact mode, otherwise per-block points, plus optional total
 * points with a percentage. Other flags turn on row shading by pass state and a grade bar chart
 * with a symbol legend. A ResultComparator that reads this object's columnKey orders the rows, and
 * the same key chooses the first column's heading and content. renderPdfSection sets the fonts
 * that the cell helpers read, and Word output is refused.
 */
package SourceFile;

import lombok.SneakyThrows;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.zensus.Initializer;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.jetbrains.annotations.NonNls;

/**
 * Result announcement that lists all participants with their grade.
 * It can be configured to add columns for the points per question or per block and for the total points,
 * to shade the rows by passed or failed, and to append a bar chart of the achieved grades.
 * The participants are sorted by the selected first column.
 */
public class ResultAnnouncementPdf extends BasePrintableReport {
    /**
     * Package-private so ResultComparator can log through the same logger.
     */
    static final Logger LOGGER = Logger.getLogger(ResultAnnouncementPdf.class);

    /**
     * These four default-language titles are what columnKey is compared against, here and in
     * ResultComparator; any other key falls back to the participant-name column and plain name
     * ordering.
     */
    @NonNls
    public static final String ALIAS_TITLE = Messages.getDefaultMessage("klausresult.tc.alias");
    @NonNls
    public static final String ID_NUMBER_TITLE = Messages.getDefaultMessage("printexam.participant.idnumber");
    public static final String PARTICIPANT_NAME_TITLE = Messages.getDefaultMessage("klausresultannouncement.participant.name");
    @NonNls
    public static final String QUESTIONNAIRE_ID_TITLE = Messages.getDefaultMessage("participantstable.tc.questionnaireid");

    private final static PercentSize TEXT_CACHE = new PercentSize(100);

    // colors used to signal if a participant passed the exam or not
    private final static Color LIGHT_BLUE = new Color(209, 238, 246);
    private final static Color LIGHT_RED = new Color(249, 168, 161);

    /**
     * Assigned at the start of renderPdfSection, 7 pt in compact mode and 10 pt otherwise, with
     * boldFont as its bold variant; addResultCell and addHeaderCell read both, so they need that
     * method to have run.
     */
    private FontFamily font;
    private FontFamily boldFont;
    private boolean compact;
    /**
     * Package-private because ResultComparator reads it on every comparison.
     */
    String  columnKey;
    /**
     * Only matters in compact mode with permutations: null uses each participant's own
     * permutation, a non-negative value forces that permutation for every row, and a negative
     * value keeps the default question order.
     */
    private Integer variantIndex;
    /**
     * When false, drawBarChart collects no labels, so the chart gets an empty symbol list and no
     * legend table.
     */
    private boolean computeBarLabels;
    private boolean shadeRows;
    private boolean appendBarChart;
    private boolean showBlocks;
    private boolean showPoints;
    private boolean showPercent;

    public ResultAnnouncementPdf(boolean showPoints, boolean showPercent, boolean compact, boolean showBlocks, boolean appendBarChart, boolean computeBarLabels, boolean shadeRows, String columnKey, Integer variantIndex) {
        this.showPoints = showPoints;
        this.showPercent = showPercent;
        this.compact = compact;
        this.showBlocks = showBlocks;
        this.computeBarLabels = computeBarLabels;
        this.shadeRows = shadeRows;
        this.appendBarChart = appendBarChart;
        this.columnKey = columnKey;
        this.variantIndex = variantIndex;
    }

    @Override
    public final String getShortTitle() {
        return Messages.getDefaultMessage("klausresults.bt.result.announcement");
    }

    /**
     * This initializer runs before the constructor body, but the comparator only keeps the
     * reference and reads columnKey when comparing, so it sees the key the constructor assigns.
     */
    private  Comparator<Course2> comparator = new ResultComparator(this);

    /**
     * Draws a 15 by 8 cm grade chart into a template, wraps the image in a table and adds it to
     * the document. When label collection is on, the labels come from the catalog's grade keys,
     * from the key returned by GradingSchema.getRules if there is one, and from one entry for each
     * block. If their summed width exceeds the chart width, they become symbols listed in a legend
     * under the chart.
     */
    private void drawBarChart(Document document, PdfContentByte canvas) throws DocumentException {
        // size of the bar chart
        float width = PdfUtils.cmToPoints(15);
        float height = PdfUtils.cmToPoints(8);
        PdfTemplate template = canvas.createTemplate(width, height);
        Graphics2D g2d = template.createGraphics(width, height);

        // get all required labels and compute their length
        List<String> labels = new ArrayList<String>();
        List<String> symbols = new ArrayList<String>();
        float totalLabelsLength = 0;
        float marksLabelLength = 0;
        // height of the legend below the chart
        float legendHeight = 0;
        PdfPTable markersTable = null;
        List<PdfPCell> markCells = null;
        if (computeBarLabels) {
        QuestionCatalog2 questionCatalog = Application.getExamDefinition();
        FontMetrics metrics = g2d.getFontMetrics();
        for (GradeKey key : questionCatalog.getGradeKeys()) {
            String label =  Stuff.abbreviate(key.label, 50);
            labels.add(label);
            // Each width includes two extra m characters as a gap; totalLabelsLength sums them,
            // and marksLabelLength keeps the widest plus 1 cm as the legend column width.
            int w = metrics.stringWidth(label + "mm");
            totalLabelsLength += w;
            marksLabelLength = Math.max(marksLabelLength, w + PdfUtils.cmToPoints(1));
        }
            GradeKey aka;
        if ((aka = GradingSchema.getRules()) != null) {
            String label = Stuff.abbreviate(aka.label, 50);
            labels.add(label);
            int w = metrics.stringWidth(label + "mm");
            totalLabelsLength += w;
            marksLabelLength = Math.max(marksLabelLength, w + PdfUtils.cmToPoints(1));
        }
        // The loop count is the number of blocks, and getEntry is asked for every index from 0 up
        // to that count minus one.
        int numQuestions = questionCatalog.blocks.size();
        for (int i = 0; i < numQuestions; i++) {
            GradeKey key = questionCatalog.getEntry(i);
            final String label = Stuff.abbreviate(key.label, 50);
            labels.add(label);
            int w = metrics.stringWidth(label + "mm");
            totalLabelsLength += w;
            marksLabelLength = Math.max(marksLabelLength, w + PdfUtils.cmToPoints(1));
        }

        // labels that do not fit onto the chart are replaced by symbols and listed in a legend
        if (totalLabelsLength > width) {
            symbols = Stuff.createMarkers(labels.size());

            // as many legend columns as fit into the page width
            float tableWidth = document.right() - document.left();
            // Example: a 481 pt wide text area and a widest label width of 120 pt give 481 / 120 =
            // 4.0, cut to 4 legend columns.
            int columns = (int) ((tableWidth) / (marksLabelLength));
            markersTable = new PdfPTable(columns);

            markersTable.setTotalWidth(tableWidth);

            // Example: 10 symbols in 4 columns give ceil(2.5) = 3 per column, so the columns hold
            // 3, 3, 3 and 1 entries.
            int labelsPerColumn = (int) Math.ceil((double) symbols.size() / columns);
            markCells = new ArrayList<PdfPCell>();
            FontFamily font1 = FontFamily.withSize(PdfFormatter.smallFont(), 10.0f);
            FontFamily font2 = PdfFormatter.normalFont();
            for (int i = 0; i < columns; i++) {
                StringBuilder s = new StringBuilder();
                // Math.min stops the last column at the symbol count; a column whose start already
                // lies past the end gets an empty cell, so every legend column still receives one
                // cell.
                int end = Math.min(symbols.size(), (i + 1) * labelsPerColumn);
                for (int j = i * labelsPerColumn; j < end; j++) {
                    // symbols are paired with the labels in reverse order
                    s.append("##").append(symbols.get(j)).append(" ").append(labels.get(symbols.size() - j - 1)).append("\n");
                }
                PdfPCell cell = new PdfPCell();
                cell.setBorder(PdfPCell.NO_BORDER);
                PdfFormatter.addTextToCell(cell, s.toString(), font1, font2, PdfFormatter.lineSpacing);
                markCells.add(cell);
                s.setLength(0);
            }
            // Reserves one small-font line for each entry of the fullest column; the page-break
            // check below adds this to the chart height.
            legendHeight = PdfFormatter.lineSpacing.computeSize(PdfFormatter.smallFont()) * labelsPerColumn;
        }
        }

        // now draw the chart using our previously computed labels list
        ExamResultChartPage page = new ExamResultChartPage(ChartGrouping.BY_GRADING_KEY, symbols, (int) (10 * 1.0));

        // create text to go with that image
        Paragraph p = new Paragraph();
        PdfFormatter.addTextLine(Messages.getDefaultMessage("klausresultannonement.ti.bar.chart"), PdfFormatter.largeFont(), p);
        p.setAlignment(Element.ALIGN_CENTER);

        // Without a legend, a one-column table still wraps the chart, so both cases add a single
        // table to the document.
        if (markersTable == null) {
            markersTable = new PdfPTable(1);
        }
        markersTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        // start a new page if the chart and its legend do not fit onto the current one
        PdfFormatter.startNewPageIfLowOnCanvas(height + PdfUtils.cmToPoints(2) + legendHeight, document, canvas);

        // draw the chart we created above
        Image image = page.drawChart(template, g2d, width, height, 1);
        image.setAlignment(Image.MIDDLE);

        // The true flag fits the image to the cell, and the colspan over all legend columns puts
        // the chart alone in the row above the legend cells.
        PdfPCell cell = new PdfPCell(image, true);
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        cell.setPaddingTop(PdfUtils.cmToPoints(0.8f));
        cell.setPaddingBottom(PdfUtils.cmToPoints(0.8f));
        cell.setColspan(markersTable.getNumberOfColumns());
        markersTable.addCell(cell);

        if (markCells != null) {
            for (PdfPCell legendCell : markCells) {
                markersTable.addCell(legendCell);
            }
            markersTable.completeRow();
        }

        document.add(markersTable);
    }

    /**
     * Adds a result cell to the table, shaded by whether the participant passed if shading is enabled.
     *
     * @param table Table to work upon
     * @param text  Text of the cell
     * @param good  True if the participant passed the exam
     * @param left  True: align left, False: align right
     */
    private void addResultCell(PdfPTable table, String text, boolean good, boolean left) {
        PdfPCell cell = new PdfPCell();
        int align = left ? Element.ALIGN_LEFT : Element.ALIGN_RIGHT;
        // Reads the fonts set by renderPdfSection; right alignment is used for the point columns
        // and left alignment for names and grades.
        PdfFormatter.addTextToCellAligned(cell, text, this.font, this.boldFont, align, TEXT_CACHE);
        cell.setPaddingBottom(2);
        cell.setPaddingTop(0);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        // With shading off, good has no effect: passed and failed rows look the same.
        if (shadeRows) {
            cell.setBackgroundColor(good ? LIGHT_BLUE : LIGHT_RED);
        }
        table.addCell(cell);
    }

    /**
     * Returns an empty string when no licence is loaded, so the header message is still built,
     * only without an owner.
     */
    public static String getGeneratedFor() {
        ClientInfo licence = Initializer.getLicence();
        String generatedFor = "";
        if (licence != null) {
            generatedFor = Messages.getDefaultMessage("resultdocument.it.generated.for", licence.owner);
        }
        return generatedFor;
    }

    /**
     * Writes the content of the document.
     *
     * @param document The document to write upon.
     * @param writer   The writer of the document.
     * @param canvas   The canvas to draw the chart on.
     * @param language The language to use.
     */
    @Override
    @SneakyThrows
    public final void renderPdfSection(Document document, PdfWriter writer, PdfContentByte canvas, Language language) {
        // Must come first, because every header and result cell added below reads these two fonts.
        this.font = FontFamily.withSize(PdfFormatter.smallFont(), compact ? 7.0f : 10.0f);
        this.boldFont = FontFamily.withStyle(this.font, Font.BOLD);

        String generatedFor = getGeneratedFor();
        String generatedMsg = Messages.getDefaultMessage("klausresultannouncment.it.gernated.for.on", generatedFor, Stuff.formatDate(new Date()));

        Paragraph p = new Paragraph();
        PdfFormatter.addTextLine(generatedMsg, PdfFormatter.smallFont(), p);
        HeaderFooter header = new HeaderFooter(p, false);
        header.setAlignment(Element.ALIGN_RIGHT);
        header.setBorder(Rectangle.NO_BORDER);
        document.setHeader(header);

        // The footer is given an en dash with a space as the text before and after its content,
        // centred and without a border.
        PageHeaderFooter footer = new PageHeaderFooter("\u2013 ", " \u2013", PdfFormatter.smallFont());
        footer.setBorder(Rectangle.NO_BORDER);
        footer.setAlignment(Element.ALIGN_CENTER);
        document.setFooter(footer);

        Paragraph titleParagraph = new Paragraph();
        // The notice title comes from the current evaluation's correction setting, not from the
        // exam definition.
        String aushangTitle = CorrectionSettings.klausAushang.getStringValue(Application.getCurrentEvaluation());
        PdfFormatter.addTextLine(aushangTitle, PdfFormatter.largeFont(), titleParagraph);
        titleParagraph.setAlignment(Element.ALIGN_CENTER);

        // exam title
        Paragraph examTextParagraph = new Paragraph();
        // Always uses the canonical language, whatever language this method receives.
        String descr = Application.getExamDefinition().getTextIn(Language.CANONICAL_LANGUAGE);
        PdfFormatter.addTextLine(descr, PdfFormatter.largeFont(), examTextParagraph);
        examTextParagraph.setAlignment(Element.ALIGN_CENTER);
        examTextParagraph.setSpacingAfter(PdfUtils.cmToPoints(1));

        Paragraph demoParagraph = null;
        // add text for demo mode
        boolean demoMode = Initializer.isDemoMode();
        // Built before the logo step so that the logo's right indent can be applied to it before
        // it is added.
        if (demoMode) {
            demoParagraph = new Paragraph();
            PdfFormatter.addTextToPhrase(demoParagraph, Messages.getDefaultMessage("klausresultannouncement.it.demo.message"), this.boldFont, this.boldFont, TEXT_CACHE);
        }
        Subject subject = Application.getCurrentSubject();
        // add logo in upper right corner
        if (DefaultProperty.get("klaus.aushang.use.logo", AppContext.currentSubject()).isTrue()) {
            String logoKey = "klaus.aushangLogo";
            if (Document2.exists("klaus.aushangLogo", subject)) {
                Document2 logoDocument = Document2.getInstance(logoKey, subject);
                Image image = null;
                try {
                    // A load failure is rethrown as DocumentException, which the SneakyThrows
                    // annotation lets escape this method without a throws clause.
                    image = Image.getInstance(logoDocument.getFile().getAbsolutePath());
                } catch (IOException ex) {
                    throw new DocumentException(Messages.getDefaultMessage("internalsummary.er.could.not.load.image", ex.getMessage()));
                }
                image.scaleToFit(PdfUtils.cmToPoints(3), PdfUtils.cmToPoints(2));
                // Fixed position measured from the page's lower left corner, after scaling the
                // image to fit within 3 by 2 cm.
                image.setAbsolutePosition(PdfUtils.cmToPoints(17.1f), PdfUtils.cmToPoints(26));
                image.setAlignment(Image.RIGHT | Image.TEXTWRAP);
                document.add(image);

                // keep the headings clear of the logo
                float padding = PdfUtils.cmToPoints(5);

                // The 5 cm right indent keeps the headings clear of the logo; it takes effect
                // because the title, exam text and demo paragraphs are added to the document only
                // after this block.
                titleParagraph.setIndentationRight(padding);
                examTextParagraph.setIndentationRight(padding);
                if (demoParagraph != null) {
                    demoParagraph.setIndentationRight(padding);
                }
            }
        }

        document.add(titleParagraph);
        document.add(examTextParagraph);

        // add text for demo mode and explanation given by lecturer
        if (demoParagraph != null) {
            document.add(demoParagraph);
        }

        String explanation;
        // Short-circuit evaluation means the property is read only when it exists; blank text
        // prints nothing.
        if (DefaultProperty.exists("klaus.aushangExplanation", subject)
                && !Stuff.isBlank(explanation = DefaultProperty.get("klaus.aushangExplanation", subject).getValue(), true)) {
            PdfFormatter.addTextToDocument(document, explanation, PdfFormatter.normalFont(), null, TEXT_CACHE);
        }

        // add table of exam results for participants
        TreeSet<Course2> sortedStudents = new TreeSet<Course2>(this.comparator);
        // A TreeSet drops any element the comparator reports as equal; ResultComparator returns
        // nonzero for distinct participants, so none are lost.
        sortedStudents.addAll(Application.removeParticipantsWithoutAnswers());

        QuestionCatalog2 examCatalog = Application.getExamDefinition();
        // columns for name and grade
        int columnCount = 1 + 1;
        List<Question3> questions = Collections.emptyList();
        List<QuestionBlock> sections = Collections.emptyList();
        // Compact mode takes precedence: its per-question columns suppress block columns even when
        // showBlocks is set. Example: 20 questions with points shown give 2 + 20 + 1 = 23 columns.
        if (compact) {
            questions = ExamPerspective.getAvailableQuestions();
            columnCount += questions.size();
        } else if (showBlocks) {
            sections = ExamPerspective.getSections(false);
            columnCount += sections.size();
        }
        if (showPoints) {
            columnCount++; // Punkte
        }

        // initialize column widths for table as needed
        float[] widths = new float[columnCount];
        // Relative widths are filled in column order: name 1.5, each question or block 0.25,
        // points 0.4 or 0.7 with a percentage, and grade 2 in the last slot; the table scales them
        // to 95 percent of the page.
        int columnSlot = 0;
        // 1 column for name
        widths[columnSlot++] = 1.5f;

        for (Question3 question : questions) {
            widths[columnSlot++] = 0.25f;
        }

        for (QuestionBlock section : sections) {
            widths[columnSlot++] = 0.25f;
        }

        if (showPoints) {
            if (showPercent) {
                widths[columnSlot++] = 0.7f;
            } else {
                widths[columnSlot++] = 0.4f;
            }
        }
        // 1 column for grade
        widths[columnSlot] = 2f;

        // setup table object from table width information
        PdfPTable table = new PdfPTable(widths);
        table.setWidthPercentage(95f);
        // add first header row
        table.setHeaderRows(1);
        int rotation = 0;
        int align = Element.ALIGN_TOP;
        // Headers are rotated 90 degrees and bottom-aligned when compact mode has more than 15
        // questions, or whenever showBlocks is set, even if compact mode left no block columns.
        if ((compact && questions.size() > 15) || (showBlocks)) {
            rotation = 90;
            align = Element.ALIGN_BOTTOM;
        }
        // The first column's heading follows the same columnKey rules that pick each row's first
        // cell and the sort order.
        if (Messages.equalsCollated(columnKey, ResultAnnouncementPdf.ALIAS_TITLE)) {
            addHeaderCell(table, Messages.getDefaultMessage("klausresult.tc.alias"), align);
        } else if (Messages.equalsCollated(columnKey, ResultAnnouncementPdf.ID_NUMBER_TITLE)) {
            addHeaderCell(table, Messages.getDefaultMessage("klausresultannouncment.tc.idnumber"), align);
        } else if (Messages.equalsCollated(columnKey, ResultAnnouncementPdf.QUESTIONNAIRE_ID_TITLE)) {
            addHeaderCell(table, Messages.getDefaultMessage("participantstable.tc.questionnaireid"), align);
        } else {
            addHeaderCell(table, Messages.getDefaultMessage("klausresultannouncement.participant.name"), align);
        }
        for (Question3 question : questions) {
            PdfPCell cell = new PdfPCell();
            PdfFormatter.addTextToCellAligned(cell, ExamPerspective.getQuestionLabel(question), boldFont, boldFont, Element.ALIGN_LEFT, TEXT_CACHE);
            cell.setRotation(rotation);
            table.addCell(cell);
        }
        for (QuestionBlock section : sections) {
            PdfPCell cell = new PdfPCell();
            String blockName = section.getName15();
            if (Stuff.isNullOrEmpty(blockName)) {
                // A block without a short name is labelled by its section number instead.
                blockName = Messages.getDefaultMessage("klausresultannouncement.block.number", ExamPerspective.getSectionNumber(section));
            }
            PdfFormatter.addTextToCellAligned(cell, blockName, boldFont, boldFont, Element.ALIGN_LEFT, TEXT_CACHE);
            cell.setRotation(rotation);
            table.addCell(cell);
        }
        if (showPoints) {
            PdfPCell cell = new PdfPCell();
            PdfFormatter.addTextToCellAligned(cell, Messages.getDefaultMessage("klausdefaultpersonalresult.points"), boldFont, boldFont, Element.ALIGN_LEFT, TEXT_CACHE);
            cell.setRotation(rotation);
            table.addCell(cell);
        }
        // The grade header is always last, matching the last slot in widths and the last cell of
        // every row.
        addHeaderCell(table, Messages.getDefaultMessage("klausdefaultpersonalresult.grade"), align);
        // add participants' results to the table
        double percentage = ResultCalculator.getTotalScoredPoints() / 100;
        for (Course2 course : sortedStudents) {
            List<Question3> currentQuestions = questions;
            // In compact mode with permutations, the row's question order comes from a
            // non-negative variantIndex or, when it is null, from the participant's parsed
            // permutation number; if no ids result, the default order stays.
            if (compact) {
                if (examCatalog.permutations.hasPermutations()) {
                    String[] questionIds = null;
                    if (variantIndex != null) {
                        if (variantIndex >= 0) {
                            questionIds = examCatalog.getPermutation(variantIndex);
                        }
                    } else {
                        Integer permutation = Application.parsePermutationNumber(course);
                        if (permutation != null) {
                            questionIds = examCatalog.getPermutation(permutation);
                        }
                    }
                    if (questionIds != null) {
                        currentQuestions = ExamPerspective.getQuestionsByIds(questionIds);
                    }
                }
            }
            Person person = course.getLecturer();
            // Decides this row's shading in every cell added below.
            boolean good = ResultCalculator.isPassed(course);

            if (Messages.equalsCollated(columnKey, ResultAnnouncementPdf.ALIAS_TITLE)) {
                addResultCell(table, person.getTitle(), good, true);
            } else if (Messages.equalsCollated(columnKey, ResultAnnouncementPdf.ID_NUMBER_TITLE)) {
                addResultCell(table, course.getKvvId(), good, true);
            } else if (Messages.equalsCollated(columnKey, ResultAnnouncementPdf.QUESTIONNAIRE_ID_TITLE)) {
                addResultCell(table, String.valueOf(course.getQuestionnaireId(Language.getDefaultLanguage())), good, true);
            } else {
                String name = person.getLastName();
                String firstName = person.getFirstName();
                // Example: last name L and first name F give "L, F"; a blank last name gives just
                // "F"; a blank first name leaves the last name alone.
                if (!Stuff.isBlank(firstName, true)) {
                    if (Stuff.isBlank(name, true)) {
                        name = firstName;
                    } else {
                        name = name + ", " + firstName;
                    }
                }
                addResultCell(table, name, good, true);
            }
            // add participant details for each question
            for (Question3 question : currentQuestions) {
                String points = Question3.formatPoints(ResultCalculator.getPoints(course, question));
                addResultCell(table, points, good, false);
            }
            // add participant details for each block
            for (QuestionBlock section : sections) {
                String points = Question3.formatPoints(ResultCalculator.getPointsForGroup(course, section));
                addResultCell(table, points, good, false);
            }
            Integer total = ResultCalculator.getTotalPoints(course);

            if (showPoints) {
                String points = Question3.formatPoints(total);
                if (showPercent) {
                    points += " (" + Stuff.formatNumber(total / percentage, 1) + "%)";
                }
                addResultCell(table, points, good, false);
            }

            String totalText;
            // A participant without a grade key still gets an empty grade cell, so the row has as
            // many cells as the table has columns.
            GradeKey key = examCatalog.getGradeFor(course);
            if (key != null) {
                totalText = key.label;
            } else {
                totalText = "";
            }
            addResultCell(table, totalText, good, true);
        }

        table.setSpacingBefore(PdfUtils.cmToPoints(0.5f));
        document.add(table);

        // print grading info for permutations
        if (compact) {
            // The note under the table states which question order the compact columns used: a
            // named permutation, the designer order for a negative index, or each participant's
            // own.
            if (examCatalog.permutations.hasPermutations()) {
                String info;

                if (variantIndex != null) {
                    if (variantIndex >= 0) {
                        info = Messages.getDefaultMessage("internalsummary.numbering", examCatalog.getPermutationName(variantIndex));
                    } else {
                        info = Messages.getDefaultMessage("internalsummary.numbering.exam.designer");
                    }
                } else {
                    info = Messages.getDefaultMessage("internalsummary.numbering.participant");
                }
                PdfFormatter.addTextToDocument(document, info, this.font, this.font, PdfFormatter.lineSpacing);
            }
        }

        // add bar chart of the grades
        if (appendBarChart) {
            // Drawn after the table, so the chart's page-break check measures the space left below
            // it.
            drawBarChart(document, canvas);
        }
    }

    /**
     * The align value goes both to the text helper and into the cell's vertical alignment; unlike
     * the question, block and points headers, these cells are not rotated.
     */
    private void addHeaderCell(PdfPTable table, String label, int align) {
        PdfPCell cell = new PdfPCell();
        PdfFormatter.addTextToCellAligned(cell, label, this.boldFont, this.boldFont, align, TEXT_CACHE);
        cell.setVerticalAlignment(align);
        table.addCell(cell);
    }

    @Override
    public final void renderDocxSection(WordprocessingMLPackage wmlp, Language language) {
        // Only PDF output exists for this report; Word export always throws.
        throw new UnsupportedOperationException("DocX not supported for " + this.getClass().getName());
    }
}
