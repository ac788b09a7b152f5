package SourceFile;

import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;

import java.text.DecimalFormat;

/**
 * A column of a PDF ranking table: its relative width, header, and how a row's value is turned
 * into text and into cells.
 */
public abstract class Column {

    /** Relative width of the column; 0 lets the table share the rest of the width. */
    abstract float getWidth();

    abstract PdfPCell buildHeaderCell(float cellWidth, float totalWidth);

    /** The header text. */
    abstract String getLabel();

    /** The text of the value in the row with the given index. */
    abstract String getText(Object value, int index, DecimalFormat format);

    abstract String formatValue(Object value, DecimalFormat format);

    abstract PdfPCell buildTotalCell(Object value, float width, float height, boolean filterMode);

    abstract PdfPCell buildDataCell(Object value, PdfContentByte cb, int index, float width, float height,
            boolean filterMode);

    /** Numbers are right aligned; text columns are left aligned. */
    boolean isRightAligned() {
        return false;
    }
}
