/*
 * Formats one right-aligned number column of a score table: a ScoreEntry is shown as its average
 * and a plain Number as itself, through the caller's DecimalFormat. getText ignores the row index
 * and delegates to formatValue; the three cell builders return null.
 */
package SourceFile;

import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;

import java.text.DecimalFormat;

/**
 * Number column of a score table: the mean of the entry; empty without values.
 */
final class DoubleColumn extends Column {

    private final String title;

    DoubleColumn(String title) {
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
    String getText(Object value, int index, DecimalFormat format) {
        return formatValue(value, format);
    }

    @Override
    String formatValue(Object value, DecimalFormat format) {
        // Unwrapping a ScoreEntry lets entries and bare numbers share the same formatting path.
        Object number = value instanceof ScoreEntry ? ((ScoreEntry) value).getAverage() : value;
        // Null, non-numbers and NaN averages (an entry without values) all give an empty string
        // rather than "NaN".
        if (!(number instanceof Number) || Double.isNaN(((Number) number).doubleValue())) {
            return "";
        }
        return format.format(((Number) number).doubleValue());
    }

    @Override
    PdfPCell buildTotalCell(Object value, float width, float height, boolean filterMode) {
        return null;
    }

    @Override
    PdfPCell buildDataCell(Object value, PdfContentByte cb, int index, float width, float height, boolean flag) {
        return null;
    }
}
