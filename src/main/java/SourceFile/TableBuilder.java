package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds a PDF table from a list of Columns: an optional row number column, a header row, one
 * row per value and an optional total row at the end. A column that builds no cell of its own
 * gets a text cell with its label or the text of the value.
 */
final class TableBuilder {

    private static final Font HEADER_FONT = new Font(Font.HELVETICA, 8, Font.BOLD);

    private static final Font DATA_FONT = new Font(Font.HELVETICA, 8, Font.NORMAL);

    /** Relative width of the row number column. */
    private static final float NUMBER_WIDTH = 0.3f;

    private final List columns;

    private final Document document;

    private final PdfContentByte cb;

    private final DecimalFormat format = new DecimalFormat("0.00");

    private PdfPTable table;

    private boolean numbered;

    private final List footerCells = new ArrayList();

    TableBuilder(List columns, Document document, PdfContentByte cb) {
        this.columns = columns;
        this.document = document;
        this.cb = cb;
    }

    /**
     * Starts the table with its header row. With showNumbers the first column holds the row
     * numbers; with repeatHeader the header is repeated on every page.
     */
    void buildHeader(boolean showNumbers, float cellWidth, float cellHeight, boolean repeatHeader) {
        numbered = showNumbers;
        int n = columns.size() + (showNumbers ? 1 : 0);
        float[] widths = new float[n];
        int i = 0;
        if (showNumbers) {
            widths[i++] = NUMBER_WIDTH;
        }
        for (Iterator it = columns.iterator(); it.hasNext();) {
            float w = ((Column) it.next()).getWidth();
            widths[i++] = w > 0 ? w : 1f;
        }
        table = new PdfPTable(widths);
        table.setWidthPercentage(100);
        if (showNumbers) {
            table.addCell(textCell("Nr.", HEADER_FONT, Element.ALIGN_RIGHT, cellHeight));
        }
        for (Iterator it = columns.iterator(); it.hasNext();) {
            Column column = (Column) it.next();
            PdfPCell cell = column.buildHeaderCell(cellWidth, cellHeight);
            if (cell == null) {
                cell = textCell(column.getLabel(), HEADER_FONT,
                        column.isRightAligned() ? Element.ALIGN_RIGHT : Element.ALIGN_LEFT, cellHeight);
                cell.setGrayFill(0.9f);
            }
            table.addCell(cell);
        }
        if (repeatHeader) {
            table.setHeaderRows(1);
        }
    }

    /**
     * Prepares the total row over all rows; it is added below the data rows.
     */
    void addFooter(List rows, float cellWidth, float cellHeight) {
        footerCells.clear();
        if (numbered) {
            footerCells.add(textCell("", DATA_FONT, Element.ALIGN_LEFT, cellHeight));
        }
        for (Iterator it = columns.iterator(); it.hasNext();) {
            Column column = (Column) it.next();
            PdfPCell cell = column.buildTotalCell(rows, cellWidth, cellHeight, false);
            footerCells.add(cell != null ? cell : textCell("", DATA_FONT, Element.ALIGN_LEFT, cellHeight));
        }
    }

    /** Adds the row of one value; index is the row number shown. */
    void addDataRow(Object value, int index, float cellWidth, float cellHeight, boolean showNumbers) {
        if (numbered) {
            table.addCell(textCell(showNumbers ? String.valueOf(index) : "", DATA_FONT, Element.ALIGN_RIGHT,
                    cellHeight));
        }
        for (Iterator it = columns.iterator(); it.hasNext();) {
            Column column = (Column) it.next();
            PdfPCell cell = column.buildDataCell(value, cb, index, cellWidth, cellHeight, false);
            if (cell == null) {
                String text = column.getText(value, index, format);
                cell = textCell(text, DATA_FONT,
                        column.isRightAligned() ? Element.ALIGN_RIGHT : Element.ALIGN_LEFT, cellHeight);
            }
            table.addCell(cell);
        }
    }

    /** Adds the total row, if any, and puts the table into the document. */
    void addTableToDocument() {
        for (Iterator it = footerCells.iterator(); it.hasNext();) {
            table.addCell((PdfPCell) it.next());
        }
        try {
            document.add(table);
        } catch (DocumentException e) {
            throw new IllegalStateException("table could not be added to the document", e);
        }
    }

    private static PdfPCell textCell(String text, Font font, int alignment, float padding) {
        PdfPCell cell = new PdfPCell(new Phrase(text == null ? "" : text, font));
        cell.setHorizontalAlignment(alignment);
        cell.setPadding(Math.max(1f, padding / 2f));
        return cell;
    }
}
