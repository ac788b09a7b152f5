/*
 * Turns the inherited question-sheet renderer into a PDF answer sheet on A4 with four equal
 * columns, five rows per page, gray row borders, a bold row font, and no title or column header
 * line. execute() resets the state of the previous run and builds the row font, then hands control
 * to the inherited rendering, which calls back into these overrides for layout, page counting,
 * extra content and footers. Each page footer draws a logo and a page code inward from the right
 * edge. It then centers a "Seite N von " label and places one shared template after it, and that
 * template is created once and reused on every page of the run.
 */
package SourceFile;

import lombok.SneakyThrows;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.pdf.PdfUtils;

import java.awt.Color;
import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class PdfReportWriter extends QuestionSheetRenderer {

    private static final Logger logger = Logger.getLogger(PdfReportWriter.class);

    public PdfReportWriter(AnswerSheetType answerSheetType) {
        super(answerSheetType);
    }

    /**
     * Set only in execute() and returned by getRowFont(), so it is null until execute() has run.
     */
    private FontFamily headerStyle;

    @Override
    public void execute() {
        // Clearing the template makes each run create a fresh one instead of reusing the template
        // from the previous document.
        finished = false;
        pageNumberTemplate = null;

        // getTextStyle() is fixed at 9pt, so the row font ends up bold at 9 * 1.2 = 10.8pt.
        headerStyle = FontFamily.withStyle(getTextStyle(), Font.BOLD);
        headerStyle = FontFamily.withSize(headerStyle, getTextStyle().fontSize * 1.2f);

        super.execute();

    }

    @Override
    protected final FontFamily getTextStyle() {
        return FontFamily.withSize(super.getTextStyle(), 9f);
    }

    @Override
    final int getRowsPerPage() {
        return 5;
    }

    @NotNull
    @Override
    final PdfPTable createTable(int columns) {
        // The columns argument is ignored, so every table has six relative widths, with the first
        // column 1.4 times as wide as each of the others.
        return AppFrames.createPdfTable(new float[] { 1.4f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f });
    }

    @Override
    final float getSpacingAfter() {
        return 14;
    }

    @Override
    protected final String getHeaderText() {
        return "";
    }

    @Override
    public final String getFooter() {
        return null;
    }

    @Override
    protected final void addTitle(Document document, SurveyElement element) {
        // no title
    }

    @Override
    protected final float computeContentHeight() {
        return super.computeContentHeight() + 20f;
    }

    @Override
    protected final float getPageTop(int pageNo) {

        // Only page 2 gets the fixed top of 220 points, and every other page keeps the inherited
        // top.
        if (pageNo == 2) {
            return 220f;
        } else {
            return super.getPageTop(pageNo);
        }
    }

    @Override
    @SneakyThrows
    protected final void writeAdditionalContent(Document document, PdfWriter writer) {

        // The header table is added before the inherited extra content, so it appears above it.
        document.add(AnswerSheetPdf.buildHeaderTable(pqs, getTextStyle(), true, true, false, false));
        super.writeAdditionalContent(document, writer);
    }

    /**
     * Calculate the total number of pages.
     */
    @Override
    final int countPages(int contentHeight, int firstPageHeight, int pageHeight, int rows) {

        // Up to 80 rows gives 0. Between 81 and 119 rows, or 120 and above, a contentHeight of 1
        // gives a fixed 3 or 4. Otherwise the result is ceil((rows - pageHeight) / (5 *
        // firstPageHeight)); for example, rows 130, pageHeight 10 and firstPageHeight 4 give
        // ceil(120 / 20) = 6.
        if (rows <= 80) {
            return 0;
        } else if (rows >= 120) {
            if (contentHeight == 1) {
                return 4;
            } else {
                int perPage = getRowsPerPage() * firstPageHeight;
                return (int) Math.ceil((double) (rows - pageHeight) / perPage);
            }
        } else {
            if (contentHeight == 1) {
                return 3;
            } else {
                int perPage = getRowsPerPage() * firstPageHeight;
                return (int) Math.ceil((double) (rows - pageHeight) / perPage);
            }
        }
    }

    /**
     * @return true if the printing document contains the columns header line.
     */
    @Override
    final boolean hasHeader() {
        return false;
    }

    /**
     * Returns the left bounds of each column.
     */
    @Override
    protected final float[] getLeftBounds() {

        // Four equal columns share the usable width between the margins, less three gaps. With a
        // margin of 40 and a gap of 10 on the 595-point A4 width, each column is 121.25 wide and
        // the left bounds are 40, 171.25, 302.5 and 433.75.
        float columnWidth = (PageSize.A4.getWidth() - 2 * pageMargin - 3 * columnGap) / 4f;
        return new float[] { pageMargin, pageMargin + columnWidth + columnGap,
                pageMargin + 2f * (columnWidth + columnGap), pageMargin + 3f * (columnWidth + columnGap) };
    }

    /**
     * Returns the right bounds of each column.
     */
    @Override
    protected final float[] getRightBounds() {

        // Each right bound is the page width minus the widths of the columns and gaps to its
        // right. With the same numbers, the first right bound is 595 - 40 - 3 * 131.25 = 161.25,
        // which equals 40 + 121.25.
        float columnWidth = (PageSize.A4.getWidth() - 2 * pageMargin - 3 * columnGap) / 4f;
        return new float[] { PageSize.A4.getWidth() - pageMargin - 3f * (columnWidth + columnGap),
                PageSize.A4.getWidth() - pageMargin - 2f * (columnWidth + columnGap),
                PageSize.A4.getWidth() - pageMargin - (columnWidth + columnGap), PageSize.A4.getWidth() - pageMargin };
    }

    @Override
    final float[] getDefaultColumns() {
        return new float[] { 1f, 1f, 1f, 1f };
    }

    /**
     * Encodes the given id and page number as a pattern of checked cells.
     */
    @Override
    protected final boolean[] getCheckedCells(int surveyId, int pageNr) {

        return PageCodec.encodeIdPage(surveyId, pageNr);
    }

    @Override
    protected final int getPageHeight() {
        return 4;
    }

    @Override
    final boolean useRowSeparators() {
        return true;
    }

    @Override
    final FontFamily getRowFont() {
        return headerStyle;
    }

    @Override
    final FontFamily getHeaderFont() {
        return getTextStyle();
    }

    @Override
    final void styleCell(PdfPCell cell) {
        cell.setBorderWidth(0.3f);
        cell.setBorderColor(Color.GRAY);
    }

    @Override
    protected final void writeFooter(PdfWriter writer) {

        // The label is centered between x = logoBounds[0] and the point logoBounds[1] in from the
        // right edge, which is where the drawn logo and code end.
        float[] logoBounds = drawLogos(writer.getDirectContent(), pqs, writer.getCurrentPageNumber());
        // The returned template is stored so that later pages add the same template object.
        pageNumberTemplate = drawPageNumber(writer,
                logoBounds[0] + (PageSize.A4.getWidth() - logoBounds[1] - logoBounds[0]) / 2f, getPageNumberStyle(),
                pageNumberTemplate);

    }

    @SneakyThrows
    public static float[] drawLogos(PdfContentByte pcb, Course2 course, int pageIndex) {

        // Returned unchanged as the first element of the result.
        float yTop = PdfUtils.cmToPoints(5.6f);

        // Distance from the right page edge at which the next image ends, and it grows as each
        // image is placed.
        float offsetLogo = footerMarginRight + footerPadding + PdfUtils.cmToPoints(3);
        try {

            Image logo = Image.getInstance(IconLoader.loadImage("impp_logo.png"), null);
            // Keeps the aspect ratio within a box of 4 by 1 cm.
            logo.scaleToFit(PdfUtils.cmToPoints(4f), PdfUtils.cmToPoints(1f));
            ColumnText columnText = new ColumnText(pcb);
            columnText.setSimpleColumn(PageSize.A4.getWidth() - offsetLogo - logo.getScaledWidth(),
                    footerY - 3.5f, PageSize.A4.getWidth() - offsetLogo, footerY - 3.5f + logo.getScaledHeight());
            columnText.addElement(logo);
            columnText.go(false);

            // advance the offset from the right edge past this logo
            offsetLogo += logo.getScaledWidth() + PdfUtils.cmToPoints(0.5f);

        } catch (IOException e) {
            // If the logo fails to load, the offset is not advanced, so the code takes the logo's
            // place.
            logger.error("", e);
        }

        // stamp the page code left of the logo, if there is one
        Image code = AnswerSheetPdf.createBarcode(pcb, course, pageIndex);
        if (code != null) {
            // Fits within a 1.2 cm square, and its column sits 2 points lower than the logo's.
            code.scaleToFit(PdfUtils.cmToPoints(1.2f), PdfUtils.cmToPoints(1.2f));

            ColumnText columnText = new ColumnText(pcb);
            columnText.setSimpleColumn(PageSize.A4.getWidth() - offsetLogo - code.getScaledWidth(), footerY - 3.5f - 2f,
                    PageSize.A4.getWidth() - offsetLogo, footerY - 3.5f - 2f + code.getScaledHeight());
            columnText.addElement(code);
            columnText.go(false);

            // advance the offset from the right edge past this code
            offsetLogo += code.getScaledWidth() + PdfUtils.cmToPoints(0.5f);

        }

        // The second value is the total right-edge offset, including the trailing 0.5 cm gap after
        // the last image placed.
        return new float[] { yTop, offsetLogo };
    }

    public static PdfTemplate drawPageNumber(PdfWriter writer, float horizontalCenter, FontFamily textStyle,
            PdfTemplate pageNumberTemplate) {
        int pageN = writer.getPageNumber();
        String text = String.valueOf(pageN);
        PdfContentByte cb = writer.getDirectContent();
        Vector chunks = PdfUtils.toStyledChunks("Seite " + text + " von ", textStyle);

        float y = footerY - 3.5f + textStyle.fontSize;

        // Only the first chunk's font is used below, even when more chunks are returned.
        if (chunks.size() != 1) {
            logger.error("Page header requires more than one font, not supported.");
        }

        Chunk part = (Chunk) chunks.get(0);
        Font font1 = part.getFont();
        cb.beginText();

        BaseFont bf1 = font1.getBaseFont();
        cb.setFontAndSize(bf1, font1.getSize());

        float stringWidth = bf1.getWidthPoint("Seite " + text + " von ", font1.getSize());
        float wTotal = bf1.getWidthPoint("Seite " + text + " von " + text, font1.getSize());
        float lenCorrection = wTotal / 2f;

        // For example, if wTotal is 60, the text starts 30 points left of the center, and the
        // template goes at center - 30 + stringWidth.
        cb.setTextMatrix(horizontalCenter - lenCorrection, y);
        cb.showText("Seite " + text + " von ");
        cb.endText();

        if (pageNumberTemplate == null) {
            // Created on the first call only, at 100 by 50 points, and passed back so that every
            // later page places the same template.
            pageNumberTemplate = writer.getDirectContent().createTemplate(100, 50);
        }
        cb.addTemplate(pageNumberTemplate, horizontalCenter + stringWidth - lenCorrection, y);
        return pageNumberTemplate;

    }

    @Override
    public final void drawPageFooter(Document document, PdfWriter writer, FontFamily textStyle, float left,
            float right) {
        // Pages use the signed footer note at 12pt, while drawFinalFooter uses the unsigned
        // variant with the same arguments.
        AnswerSheetPdf.addFooterNote(document, writer, FontFamily.withSize(textStyle, 12f), left, right, false);

    }

    @Override
    public final void drawFinalFooter(Document document, PdfWriter writer, FontFamily textStyle, float left,
            float right) {
        AnswerSheetPdf.addFooterNoteUnsigned(document, writer, FontFamily.withSize(textStyle, 12f), left, right, false);

    }

}
