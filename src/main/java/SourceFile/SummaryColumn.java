package SourceFile;

import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;

import java.text.DecimalFormat;

/**
 * Column with the total of each ranking row (the mean over its indicator groups), written with the
 * column's own number format.
 */
public final class SummaryColumn extends Column {

    private final DecimalFormat format;

    private final String title;

    public SummaryColumn(DecimalFormat format, String title) {
        this.format = format;
        this.title = title;
    }

    @Override
    float getWidth() {
        return 1f;
    }

    @Override
    PdfPCell buildHeaderCell(float cellWidth, float totalWidth) {
        return null;
    }

    @Override
    String getLabel() {
        return title;
    }

    @Override
    boolean isRightAligned() {
        return true;
    }

    @Override
    String getText(Object value, int index, DecimalFormat fmt) {
        return formatValue(value, fmt);
    }

    /** The row's total in this column's format; the format passed in is used only without one. */
    @Override
    String formatValue(Object value, DecimalFormat fmt) {
        if (!(value instanceof ScoredItem)) {
            return "";
        }
        DecimalFormat df = format != null ? format : fmt;
        String text = ((ScoredItem) value).formatTotal(df != null ? df : new DecimalFormat("0.0"));
        // A row without any measure has a NaN total, which is left empty.
        return "NaN".equals(text) || "\uFFFD".equals(text) ? "" : text;
    }

    /** The total row holds no sum of the row totals; it stays empty. */
    @Override
    PdfPCell buildTotalCell(Object value, float width, float height, boolean filterMode) {
        return null;
    }

    @Override
    PdfPCell buildDataCell(Object value, PdfContentByte cb, int index, float width, float height, boolean filterMode) {
        return null;
    }
}
