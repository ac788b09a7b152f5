/*
 * Supplies the label text of each entry of a score table. A ScoreEntry gives its own label, any
 * other value its string form, and null an empty string. Every cell-building method returns null,
 * so this column contributes only texts (getLabel, getText, formatValue) and its width, not PDF
 * cells of its own.
 */
package SourceFile;

import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;

import java.text.DecimalFormat;

/**
 * Text column of a score table: the label of the entry (the person or its own label).
 */
final class StringColumn extends Column {

    private final String title;

    StringColumn(String title) {
        this.title = title;
    }

    @Override
    float getWidth() {
        return 3f;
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
    String getText(Object value, int index, DecimalFormat format) {
        if (value instanceof ScoreEntry) {
            return ((ScoreEntry) value).getLabel();
        }
        return value == null ? "" : String.valueOf(value);
    }

    @Override
    String formatValue(Object value, DecimalFormat format) {
        // Same text as getText; the index and the DecimalFormat are not used for this column.
        return getText(value, 0, format);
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
