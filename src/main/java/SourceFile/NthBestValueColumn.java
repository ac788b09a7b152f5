/*
 * Supplies a text-only report column showing one value from a score entry's sorted values, picked
 * by a zero-based position. The label shows that position one-based, and each PDF cell builder
 * here returns null.
 */
package SourceFile;

import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The n-th best value of a score entry (its courses sorted by value), titled with a prefix and
 * the position, e.g. "Veranstaltung 2"; empty when the entry has fewer values.
 */
final class NthBestValueColumn extends Column {

    private final String prefix;

    private final int position;

    NthBestValueColumn(String prefix, int position) {
        this.prefix = prefix;
        this.position = position;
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
        // position is zero-based, so position 1 with prefix "Veranstaltung" gives "Veranstaltung
        // 2".
        return prefix + " " + (position + 1);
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
        // Any value that is not a ScoreEntry gives an empty string.
        if (!(value instanceof ScoreEntry)) {
            return "";
        }
        List values = ((ScoreEntry) value).sortedValues;
        // With three sorted values, positions 0 to 2 are shown, and position 3 gives "".
        if (values == null || position >= values.size()) {
            return "";
        }
        double d = ((Number) values.get(position)).doubleValue();
        // A NaN value is printed as empty instead of going through the format.
        return Double.isNaN(d) ? "" : format.format(d);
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
