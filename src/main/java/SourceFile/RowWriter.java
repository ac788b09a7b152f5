package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.IOException;

/**
 * Writes the rows of a paper questionnaire page into the document. Consecutive rows are collected
 * in one table, which is put into the document when a text, a page break or a matrix interrupts
 * it (or when the caller flushes it); the cells themselves come from the questionnaire renderer.
 */
final class RowWriter {

    /** Height of a spacer row in millimetres when the renderer gives no spacing. */
    private static final int DEFAULT_SPACER_MM = 5;

    private final AbstractCreatePaper owner;

    private final Document document;

    private final PdfWriter writer;

    /** The table rows are collected in; null until the first row after a flush. */
    private PdfPTable table;

    /** Column widths of the current matrix, or null for the default columns. */
    private float[] matrixWidths;

    private boolean transposed;

    /** Column of the next item of a transposed matrix. */
    private int transposedColumn;

    RowWriter(AbstractCreatePaper owner, Document document, PdfWriter writer) {
        this.owner = owner;
        this.document = document;
        this.writer = writer;
    }

    private PdfPTable table() {
        if (table == null) {
            table = owner.createBlankTable(matrixWidths, null);
            table.setWidthPercentage(100);
            owner.styleTable(table);
            transposedColumn = 0;
        }
        return table;
    }

    /** Puts the collected rows into the document, followed by the given space (in points). */
    void flushTable(float spacingAfter) throws DocumentException {
        if (table != null) {
            table.completeRow();
            if (table.size() > 0) {
                table.setSpacingAfter(spacingAfter + owner.getExtraSpacing());
                document.add(table);
            }
            table = null;
        }
        matrixWidths = null;
        transposed = false;
    }

    void pageBreak() throws DocumentException {
        flushTable(0.0f);
        owner.newPage(document);
    }

    /** A choice question: its text with the table of its answer options. */
    void addChoice(SurveyElement qr) throws DocumentException {
        owner.addTextRow(qr, table(), document, writer);
    }

    /** Any other question (free text, barcode): its text with the field to write in. */
    void addQuestion(SurveyElement qr) throws DocumentException {
        owner.addQuestionRow(qr, table(), document, writer);
    }

    void addSpacer() {
        Double spacing = owner.getSpacing();
        owner.addSpacerRow(table(), spacing == null ? DEFAULT_SPACER_MM : (int) Math.round(spacing.doubleValue()));
    }

    /** A text between the rows (heading, explanation): it ends the current table. */
    void addText(SurveyElement qr) throws DocumentException {
        flushTable(0.0f);
        owner.addTitle(document, qr);
    }

    /**
     * Starts a matrix: its rows go into a table of their own, with the given column widths (null
     * for the default columns); a transposed matrix has one column per item.
     */
    void startMatrix(boolean transposed, float[] widths) {
        this.transposed = transposed;
        this.matrixWidths = widths;
        this.table = null;
    }

    void addImage(SurveyElement qr) throws DocumentException {
        try {
            owner.addRow(qr, table());
        } catch (IOException e) {
            throw new DocumentException(e);
        }
    }

    /**
     * The head of a matrix: the labels of its scale, and its refusal label (the heading's text,
     * null without one), over the options.
     */
    void addMatrixHeader(SurveyElement qr) {
        PdfPTable t = table();
        PdfPTable labels = qr.getText() == null ? new PdfPTable(1) : new PdfPTable(new float[] { qr.getScaleSize(), 1 });
        owner.addScaleLabels(qr, qr.getText(), labels, false);
        PdfPCell cell = new PdfPCell();
        cell.setBorder(Rectangle.NO_BORDER);
        t.addCell(cell);
        cell = new PdfPCell(labels);
        cell.setColspan(Math.max(1, t.getNumberOfColumns() - 1));
        cell.setBorder(Rectangle.NO_BORDER);
        t.addCell(cell);
    }

    /** One item of a matrix: its text, then one option per answer of the scale (and its refusal, if any). */
    void addMatrixItem(SurveyElement qr) {
        PdfPTable t = table();
        PdfPCell text = owner.createQuestionCell(qr, t);
        text.setColspan(1);
        t.addCell(text);
        t.addCell(createOptions(qr, Math.max(1, t.getNumberOfColumns() - 1)));
    }

    /** Item of a transposed matrix: one column per item, its options below its text. */
    void addTransposedItem(SurveyElement qr) {
        PdfPTable t = table();
        PdfPTable column = new PdfPTable(1);
        PdfPCell text = owner.createQuestionCell(qr, column);
        text.setColspan(1);
        column.addCell(text);
        int answers = countAnswers(qr);
        for (int i = 0; i < answers; i++) {
            column.addCell(owner.createIndexedOptionCell(qr, i));
        }
        PdfPCell cell = new PdfPCell(column);
        cell.setBorder(Rectangle.NO_BORDER);
        t.addCell(cell);
        transposedColumn++;
        if (transposed && transposedColumn >= t.getNumberOfColumns()) {
            t.completeRow();
            transposedColumn = 0;
        }
    }

    void newLine() {
        if (table != null) {
            table.completeRow();
            transposedColumn = 0;
        }
    }

    /** A number question: its text with the grid of values or the digit fields. */
    void addNumber(SurveyElement qr) {
        owner.addChoiceRow(qr, table());
    }

    private PdfPCell createOptions(SurveyElement qr, int colspan) {
        int answers = countAnswers(qr);
        PdfPTable options = new PdfPTable(Math.max(1, answers));
        for (int i = 0; i < answers; i++) {
            options.addCell(owner.createIndexedOptionCell(qr, i));
        }
        options.completeRow();
        if (hasRefusal(qr)) {
            // the refusal gets its circle (answer index -2) in the column under the head's refusal label
            PdfPTable split = new PdfPTable(new float[] { answers, 1 });
            PdfPCell steps = new PdfPCell(options);
            steps.setBorder(Rectangle.NO_BORDER);
            split.addCell(steps);
            split.addCell(owner.createIndexedOptionCell(qr, -2));
            options = split;
        }
        PdfPCell cell = new PdfPCell(options);
        cell.setColspan(colspan);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    /** Whether the item's scale has a refusal text, which the head prints as a column of its own. */
    private boolean hasRefusal(SurveyElement qr) {
        return AbstractCreatePaper.getOptionTextFor(qr.getQuestion(), owner.language) != null;
    }

    private int countAnswers(SurveyElement qr) {
        Question3 question = qr.getQuestion();
        if (question == null) {
            return 0;
        }
        return question.getAnswerList(owner.language).size();
    }
}
