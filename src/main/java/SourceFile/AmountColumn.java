/*
 * Builds the iText PDF cells of one right-aligned ranking-table column for a single element group:
 * a bold header carrying the group's name, one data cell per row and a bold total cell. Data and
 * total cells get their text from formatValue, which asks the ScoredItem for its value in the
 * group. The format used is the column's own, else the one passed in, else "0.0". Data cells
 * switch to italics when the item's getPosition(null) is below the threshold.
 */
package SourceFile;

import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;

import de.talvano.common.Language;

import java.text.DecimalFormat;

/**
 * Column of a ranking table with each row's value for one element group, written with the
 * column's number format. Rows with fewer votes than the threshold are printed in italics.
 */
public final class AmountColumn extends Column {

    private final ElementGroup group;

    private final DecimalFormat format;

    /** Relative width of the column. */
    private final float width;

    private final int threshold;

    private final Language language;

    public AmountColumn(ElementGroup group, DecimalFormat format, int width, Language language) {
        // A threshold of 0 means buildDataCell italicizes a cell only when getPosition(null)
        // returns a negative number.
        this(group, format, width, 0, language);
    }

    public AmountColumn(ElementGroup group, DecimalFormat format, int width, int threshold, Language language) {
        this.group = group;
        this.format = format;
        // The int width is kept as a float because getWidth reports it as a relative column width.
        this.width = width;
        this.threshold = threshold;
        this.language = language;
    }

    @Override
    float getWidth() {
        return width;
    }

    @Override
    PdfPCell buildHeaderCell(float paddingLeft, float paddingRight) {
        PdfPCell cell = new PdfPCell();
        PdfFormatter.addTextToCell(cell, getLabel(), FontFamily.withStyle(PdfFormatter.smallFont(), Font.BOLD), null,
                PdfFormatter.lineSpacing);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorder(Rectangle.BOTTOM);
        cell.setBorderWidthBottom(1);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);
        return cell;
    }

    @Override
    String getLabel() {
        // When no language is given, the header falls back to the group's name in
        // Language.getDefaultLanguage().
        return group.nameFor(language != null ? language : Language.getDefaultLanguage());
    }

    @Override
    boolean isRightAligned() {
        return true;
    }

    @Override
    String getText(Object value, int index, DecimalFormat fmt) {
        return formatValue(value, fmt);
    }

    /** The row's value for the group; empty when the row has none. */
    @Override
    String formatValue(Object value, DecimalFormat fmt) {
        // Anything that is not a ScoredItem, null included, prints as an empty cell instead of
        // failing.
        if (!(value instanceof ScoredItem)) {
            return "";
        }
        DecimalFormat df = format != null ? format : fmt;
        try {
            return ((ScoredItem) value).formatValue(group, df != null ? df : new DecimalFormat("0.0"));
        } catch (MissingDataException e) {
            return "";
        }
    }

    @Override
    PdfPCell buildTotalCell(Object value, float paddingLeft, float paddingRight, boolean filterMode) {
        PdfPCell cell = new PdfPCell();
        // Total and data cells pass a null format, so only the column's format or the "0.0"
        // fallback applies to them.
        PdfFormatter.addTextToCell(cell, formatValue(value, null), FontFamily.withStyle(PdfFormatter.smallFont(), Font.BOLD),
                null, PdfFormatter.lineSpacing);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setBorder(Rectangle.TOP);
        cell.setBorderWidthTop(1);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);
        return cell;
    }

    @Override
    PdfPCell buildDataCell(Object value, PdfContentByte cb, int index, float paddingLeft, float paddingRight,
            boolean filterMode) {
        // The value must be a ScoredItem here. Unlike formatValue, this cast and the getPosition
        // call do not tolerate other values or null.
        ScoredItem item = (ScoredItem) value;
        // With a threshold of 5, a position of 3 is printed in italics, while positions of 5 or
        // more use the regular small font.
        FontFamily font = item.getPosition(null) < threshold
                ? FontFamily.withStyle(PdfFormatter.smallFont(), Font.ITALIC) : PdfFormatter.smallFont();
        PdfPCell cell = new PdfPCell();
        PdfFormatter.addTextToCell(cell, formatValue(value, null), font, null, PdfFormatter.lineSpacing);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorder(Rectangle.BOTTOM);
        // The 0.4 rule under each row is thinner than the 1-point rules under the header and above
        // the total, which sets those two apart.
        cell.setBorderWidthBottom(0.4f);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);
        return cell;
    }
}
