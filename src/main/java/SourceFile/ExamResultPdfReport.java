/*
 * Builds a PDF result table of scored items and offers the same rows as CSV. createDocument
 * chooses portrait or landscape A4 from the column count. beginPdf installs a centered page header
 * and a dash-framed footer. renderPdfSection writes the title and header text, then the
 * TableBuilder table (header, footer, numbered data rows) with a font size that shrinks as rows
 * grow, then the footer text and, if enabled, the rejected items. All rows come from the
 * FilteredResultCollector given to the constructor, which is also the only score collector passed
 * to the superclass.
 */
package SourceFile;

import lombok.SneakyThrows;

import com.lowagie.text.Document;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;

/**
 * This class is responsible for creating a pdf report from an klausur.
 *
 */
public class ExamResultPdfReport extends AbstractPrintableSection {

    /**
     * Used only to log CSV write failures.
     */
    private static final Logger logger = Logger.getLogger(
            ExamResultPdfReport.class);

    /**
     * Elements checked for a common scoring type; each must be an ElementGroup.
     */
    private List questions;
    private String titleText;
    private String headerText;
    private String footerText;
    /**
     * Supplies the table rows through getResults and the rejected items listed in the low count
     * section.
     */
    private FilteredResultCollector resultGroups;
    private boolean showLowCountNotice;
    private boolean showQuestionTypeCheck;
    private String pageHeaderText;
    /**
     * Returned by getShortName, as rightFooterText is by getLongName.
     */
    private String leftFooterText;
    private String rightFooterText;
    /**
     * Returned unchanged by collectItems.
     */
    private Collection extraCollection;
    /**
     * Table columns: their count decides page orientation, and they drive both TableBuilder and
     * CsvWriter.
     */
    private List questionList;
    private String reportName;
    /**
     * Passed to both the table header and every data row.
     */
    private boolean showNumbers;

    /**
     * The Constructor of this class.  It is a little bit long as it takes all needed data objects.
     *
     * @param questions
     * @param resultGroups
     * @param showLowCountNotice
     * @param pageHeaderText
     * @param titleText
     * @param headerText
     * @param footerText
     * @param extraCollection
     * @param showQuestionTypeCheck true if the questions are checked for having the same type
     * @param questionList      the columns of the table
     * @param reportName
     * @param letfFooterText
     * @param rightFooterText
     * @param showNumbers       if show the Question Number in the table header
     */
    public ExamResultPdfReport(List questions,
                               FilteredResultCollector resultGroups,
                               boolean showLowCountNotice, String pageHeaderText,
                               String titleText, String headerText,
                               String footerText,
                               Collection extraCollection,
                               boolean showQuestionTypeCheck,
                               List questionList, String reportName,
                               String letfFooterText, String rightFooterText, boolean showNumbers) {

        // The result collector is the only score collector passed to the superclass.
        super(new ScoreCollector[]{resultGroups});
        this.footerText = footerText;
        this.questionList = questionList;
        this.reportName = reportName;
        this.showQuestionTypeCheck = showQuestionTypeCheck;
        this.extraCollection = extraCollection;
        this.showLowCountNotice = showLowCountNotice;
        this.headerText = headerText;
        this.titleText = titleText;
        this.questions = questions;
        this.resultGroups = resultGroups;
        this.pageHeaderText = pageHeaderText;
        this.leftFooterText = letfFooterText;
        this.rightFooterText = rightFooterText;
        this.showNumbers = showNumbers;
    }

    /**
     * @see com.lowagie.text.Document
     */
    @Override
    public final Document createDocument() {
        // evaluate whether we need landscape or portrait format for the document
        if (questionList.size() > 11) {
            // More than 11 columns rotate A4 to landscape: 12 columns give landscape, 11 stay
            // portrait.
            return new Document(PageSize.A4.rotate());
        } else {
            return new Document(PageSize.A4);
        }
    }

    /**
     * Scores come from the collector passed to the constructor, so this callback ignores its
     * argument.
     */
    @Override
    public final void addScores(ScoreCollector collector) {
    }

    /**
     * Renders the PdfReport. Adds the title, the header text, the result table and the footer text to the pdf.
     *
     * @param document   the document to add new content to
     * @param writer    the document writer
     * @param directContent the surface the table is drawn on
     * @param language      the language
     */
    @Override
    @SneakyThrows
    public final void renderPdfSection(Document document, PdfWriter writer,
                                    PdfContentByte directContent,
                                    Language language) {

        // here the pdf is rendered
        TableBuilder tableBuilder;
        // Header and body font size of the table; 4 holds up to 15 rows.
        int fontSize = 4;

        Paragraph data = new Paragraph();
        PdfFormatter.addTextLine(titleText, PdfFormatter.largeFont(), data);
        data.setAlignment(Paragraph.ALIGN_CENTER);
        data.setSpacingAfter(10.0f);
        document.add(data);

        // hier wird der headerText ausgegeben

        PdfFormatter.addTextToDocument(document, headerText,
                PdfFormatter.smallFont(), null, PdfFormatter.lineSpacing);

        if (showQuestionTypeCheck) {
            allSameType();
        }

        ArrayList rows = resultGroups.getResults();

        // make sure the header fontSize is small if there are many lectures
        if (rows.size() > 15) {
            // For example, 18 rows give size 2, and 25 rows give size 1.
            fontSize = 2;
            if (rows.size() > 20) {
                fontSize = 1;
            }
        }

        tableBuilder = new TableBuilder(questionList, document, directContent);
        // The header and footer are built before the data rows; the footer receives all rows at
        // once.
        tableBuilder.buildHeader(showNumbers, fontSize, fontSize, true);
        tableBuilder.addFooter(rows, fontSize, fontSize);
        // PDF rows are numbered from 1 in the order getResults returns them.
        int i = 1;
        for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
            ScoredItem result = (ScoredItem) iterator.next();
            tableBuilder.addDataRow(result, i++, fontSize, fontSize, this.showNumbers);
        }
        // The table enters the document only after every row has been added.
        tableBuilder.addTableToDocument();

        PdfFormatter.addTextToDocument(document, footerText,
                PdfFormatter.smallFont(), null, PdfFormatter.lineSpacing);

        // Rejected items are listed after the footer text, only when the constructor flag asks for
        // it.
        if (showLowCountNotice) {
            addLowCountSection(document);
        }
    }

    @Override
    public final void renderDocxSection(WordprocessingMLPackage wmlp, Language language) {
        throw new UnsupportedOperationException("DocX not supported for " + getClass().getName());
    }

    @Override
    public final void exportCsv(String csvFileName, String csvSeperator, String csvQuoteChar, String csvLineSeperator) {
        try {
            // Writes UTF-8 text. Every row is written with the number 1, and the total row
            // receives the first row, or null when there are no rows. File or encoding errors are
            // only logged, so the caller sees no failure.
            PrintWriter pw = new PrintWriter(csvFileName, "UTF-8");
            CsvWriter csvWriter = new CsvWriter(this.questionList,
                    csvSeperator, csvQuoteChar, csvLineSeperator, pw);
            csvWriter.writeHeader();
            final ArrayList rows = resultGroups.getResults();
            for (final Iterator iterator = rows.iterator(); iterator.hasNext();) {
                final ScoredItem scoredItem = (ScoredItem) iterator.next();
                csvWriter.writeRow(scoredItem, 1);
            }
            ScoredItem scoredItem = rows.isEmpty() ? null : (ScoredItem) rows.get(0);
            csvWriter.writeTotalRow(scoredItem);
            pw.close();
        } catch (FileNotFoundException e) {
            logger.error("while writing csv", e);
        } catch (UnsupportedEncodingException e) {
            logger.error("while writing csv", e);
        }
    }

    @SneakyThrows
    private void addLowCountSection(Document document) {
        // Sorts the collector's rejected list in place by course; the heading and lines appear
        // only when it is not empty.
        Collections.sort(resultGroups.rejected, new ScoredItemCourseComparator(this));
        if (!resultGroups.rejected.isEmpty()) {
            Paragraph par = new Paragraph();
            PdfFormatter.addTextLine(
                    "Veranstaltungen mit zu wenigen Bewertungen", PdfFormatter.
                    normalFont(), par);
            par.setSpacingBefore(10.0f);
            document.add(par);

            for (Iterator iterator = resultGroups.rejected.iterator();
                    iterator.hasNext();) {
                ScoredItem pair = (ScoredItem) iterator.next();

                // One line per rejected item, in the form "course name - person full name".
                PdfFormatter.addTextToDocument(document,
                        pair.getCourse().getName()
                        + " - "
                        + pair.getPerson().getFullName(),
                        PdfFormatter.smallFont(), null,
                        PdfFormatter.lineSpacing);
            }
        }
    }

    /**
     * Returns true for an empty list; otherwise it compares each element's owner type with the
     * first one's using equals. For example, owners A, A, B fail at the third element.
     */
    private boolean allSameType() {
        if (questions.isEmpty()) {
            return true;
        }
        ElementGroup eg = (ElementGroup) questions.get(0);
        ScoringType qt = eg.owner;
        for (int i = 1; i < questions.size(); i++) {
            eg = (ElementGroup) questions.get(i);
            ScoringType t2 = eg.owner;
            if (!t2.equals(qt)) {
                return false;
            }
        }
        return true;
    }

    /**
     * this method will create and add the page header and footer
     */
    @Override
    public final void beginPdf(Document document, PdfWriter writer) {

        // The superclass setup runs first; then the centered page header and footer are replaced.
        super.beginPdf(document, writer);

        Paragraph data = new Paragraph();
        PdfFormatter.addTextLine(pageHeaderText, PdfFormatter.smallFont(), data);
        HeaderFooter header = new HeaderFooter(data, false);
        header.setAlignment(Paragraph.ALIGN_CENTER);
        header.setBorder(Rectangle.NO_BORDER);
        document.setHeader(header);

        // Footer built with the same dash prefix and suffix as the distractor page numbers, in the
        // small font.
        PageHeaderFooter footer = new PageHeaderFooter("– ", " –",
                PdfFormatter.smallFont());
        footer.setBorder(Rectangle.NO_BORDER);

        footer.setAlignment(Paragraph.ALIGN_CENTER);
        document.setFooter(footer);
    }

    @Override
    public final Collection collectItems() {
        return extraCollection;
    }

    @Override
    public final String getShortTitle() {
        return reportName;
    }

    @Override
    public final String getShortName() {
        return leftFooterText;
    }

    @Override
    public final String getLongName() {
        return rightFooterText;
    }

}
