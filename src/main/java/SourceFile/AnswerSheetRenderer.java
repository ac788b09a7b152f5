package SourceFile;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;

import java.util.Vector;

/**
 * Exam answer sheet: the answer boxes of all questions, apart from the question sheet. The sheet
 * can carry a header and a footer text, numbers its pages "Seite n von m" in the footer, and is
 * the base of the fixed, IMPP, sample solution and result sheets.
 */
public class AnswerSheetRenderer extends AbstractExamPdfRenderer {

    /** Margin of the page columns to the left and right page edge, in points. */
    protected static final float pageMargin = 36f;
    /** Gap between two page columns, in points. */
    protected static final float columnGap = PdfUtils.cmToPoints(0.5f);
    /** Base line of the footer above the lower page edge, in points. */
    protected static final float footerY = PdfUtils.cmToPoints(1.5f);
    /** Distance of the footer logos from the right page edge, in points. */
    protected static final float footerMarginRight = PdfUtils.cmToPoints(1f);
    /** Space between footer items, in points. */
    protected static final float footerPadding = PdfUtils.cmToPoints(0.2f);

    /** True: questions and answer sheet belong together, the sheet shows which questions it serves. */
    public boolean linkedMode;
    /** False leaves out the title of the sheet; the sheet is then compact. */
    public boolean showTitle = true;
    private boolean groupByCourse;
    private String footerText;
    /** The question whose answers are being written. */
    protected Question3 currentQuestion;
    /** Placeholder for the page count behind "Seite n von", filled in once all pages are laid out. */
    protected PdfTemplate pageNumberTemplate;
    /** Set once the page count has been written into the template. */
    protected boolean finished;

    public AnswerSheetRenderer() {
        super();
    }

    @Override
    public void execute() {
        finished = false;
        pageNumberTemplate = null;
        super.execute();
    }

    public final void setHeaderText(String text) {
        headerText = text;
    }

    public final void setFooterText(String text) {
        footerText = text;
    }

    /** True adds course details to each sheet, so sheets of several courses can be told apart. */
    public final void setGroupByCourse(boolean group) {
        groupByCourse = group;
    }

    protected boolean isLinkedMode() {
        return linkedMode;
    }

    protected boolean isCompact() {
        return !showTitle;
    }

    protected boolean isExtraInfoEnabled() {
        return groupByCourse;
    }

    /** The sheet layout this renderer writes when no other is chosen. */
    protected AnswerSheetType getDefaultMode() {
        return AnswerSheetType.SPLIT;
    }

    /** False for sheets that show the answers as text instead of boxes to mark. */
    public boolean usesAnswerBoxes() {
        return true;
    }

    /** Distance from the top page edge to where the content of a page starts, in points. */
    protected float computeContentHeight() {
        return MARK_WIDTH + 3.5f + styles.getTitleFont().fontSize * 1.2f;
    }

    /** Width available for a column of answers, in points. */
    public float getColumnWidth() {
        return PageSize.A4.getWidth() - 2 * pageMargin;
    }

    /** Most answer columns a question gets in one row. */
    public int getMaxColumns(Question3 question) {
        return super.scaleColumnCount(question);
    }

    @Override
    protected int scaleColumnCount(Question3 question) {
        return getMaxColumns(question);
    }

    /** True for an element that only breaks the page. */
    protected boolean isBlankPage(SurveyElement element) {
        return element.type == ElementType.MANUAL_PAPER_PAGE_BREAK;
    }

    /** Called before the answers of a question are written. */
    protected void prepareQuestion(Question3 question, Document document) {
        currentQuestion = question;
    }

    /**
     * The sheet's heading: the paper setting's heading, filled in for the participant and with the
     * exam's title for the course (the default heading's variable); none on a compact sheet.
     */
    @Override
    protected String getTitleText() {
        return isCompact() ? "" : Stuff.replaceVariable(AddressFormatter.replaceCourseDetails(pqs, pqsQuestionnaire.getInstructions(language), useCustomFooter()),
                "veranstaltung", Application.getExamDefinition().getTextIn(de.talvano.common.Language.CANONICAL_LANGUAGE));
    }

    /** A table with the header text, or null when there is none. */
    protected PdfPTable createHeaderTable() {
        return createTextTable(getHeaderText(), getHeaderStyle());
    }

    /** A table with the footer text, or null when there is none. */
    protected PdfPTable createFooterTable() {
        return createTextTable(footerText, getNoteStyle());
    }

    private PdfPTable createTextTable(String text, FontFamily font) {
        if (Stuff.isEmpty(text, true)) {
            return null;
        }
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100);
        PdfPCell cell = new PdfPCell();
        cell.setBorder(PdfPCell.NO_BORDER);
        PdfFormatter.addTextToCell(cell, replaceDateTokens(text), font, null, PdfFormatter.lineSpacing);
        table.addCell(cell);
        return table;
    }

    protected FontFamily getPageNumberStyle() {
        return styles.getPageNumberFont();
    }

    @Override
    protected boolean hasFooter() {
        return pageNumbersVisible;
    }

    @Override
    protected void drawFooter(PdfWriter writer, Document document, boolean pageEnd) {
        writeFooter(writer);
    }

    /** Draws "Seite n von m" centred at the foot of the current page. */
    protected void writeFooter(PdfWriter writer) {
        pageNumberTemplate = PdfReportWriter.drawPageNumber(writer, PageSize.A4.getWidth() / 2f, getPageNumberStyle(),
                pageNumberTemplate);
    }

    /** Writes the page count into the template shown behind every page number. */
    @Override
    protected void finishForm(PdfWriter writer, Document document) {
        super.finishForm(writer, document);
        // The footer of the last page is drawn when the document closes, after this; a sheet of one
        // page has no template yet, so it is made here and that footer takes it.
        if (pageNumberTemplate == null && hasFooter()) {
            pageNumberTemplate = writer.getDirectContent().createTemplate(100, 50);
        }
        if (pageNumberTemplate != null && !finished) {
            Vector chunks = PdfUtils.toStyledChunks(String.valueOf(writer.getPageNumber()), getPageNumberStyle());
            if (!chunks.isEmpty()) {
                Font font = ((Chunk) chunks.get(0)).getFont();
                BaseFont baseFont = font.getBaseFont();
                pageNumberTemplate.beginText();
                pageNumberTemplate.setFontAndSize(baseFont, font.getSize());
                pageNumberTemplate.setTextMatrix(0, 0);
                pageNumberTemplate.showText(String.valueOf(writer.getPageNumber()));
                pageNumberTemplate.endText();
            }
            finished = true;
        }
    }
}
