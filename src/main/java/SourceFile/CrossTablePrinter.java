/*
 * Paints a cross table of two categorical statistics into a given area. It draws one row per
 * rowData key and one column per colData key, with observed counts in the cells, totals along the
 * right and bottom, the grand total in the bottom-right cell, and optional background shading from
 * each cell's PValue. paint builds a ContingencyTable, measures text in the inherited gap font
 * size, and computes column and row edge arrays that every drawing helper reads. When either side
 * has more than seven keys, or the laid-out table is wider or taller than dim, it draws a single
 * German notice line instead and returns the height that line used.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.List;

public final class CrossTablePrinter extends HistogramPainter {

    /**
     * Passed unchanged as the first ContingencyTable constructor argument; nothing else in the
     * class reads it.
     */
    private int defaultValue = -42;

    public CrossTablePrinter( TypedProperties s, int gg ) {
        super(s);
    }

    /**
     * Returns the height used: dim.height after a full table, or top + lineHeight after a notice.
     * The order matters. Shading goes first so the grid and text paint over it, and the label
     * colors are set and then restored so the totals and counts use the caller's color.
     */
    @Override
    public final int paint( Graphics2D g,
                      Dimension dim,
                      StatisticsBase rowData,
                      StatisticsBase colData,
                      StatisticsBase xLabels,
                      StatisticsBase bottomLabels,
                      StatisticsBase yLabels,
                      StatisticsBase topLabels,
                      boolean paintFrame ) {

        g.setRenderingHints(DialogUtils.getRenderingHints());
        Font font = g.getFont();
        // Keeps the family of the current font but forces plain style at size gap; the bold label
        // helpers derive their font from this one.
        font = new Font(font.getFontName(), Font.PLAIN, this.gap);
        g.setFont(font);

        ContingencyTable table = new ContingencyTable(defaultValue, rowData.getKeys(),
                colData.getKeys(), rowData.getValues(), colData.getValues());

        FontMetrics fontMetrics = g.getFontMetrics();
        int lineHeight = fontMetrics.getHeight();

        // Baseline of a notice line is lineHeight - 1, e.g. 15 for a 16-pixel line.
        int top = lineHeight - 2 + 1;

        if (colData.getKeys().size() > 7) {
            drawText("Zu viele Spalten, bitte Gruppen festlegen", 4, top, g, fontMetrics);
            return top + lineHeight;
        }

        if (rowData.getKeys().size() > 7) {
            drawText("Zu viele Zeilen, bitte Gruppen festlegen", 4, top, g, fontMetrics);
            return top + lineHeight;
        }

        // Both widths are at least as wide as the grand total's text and "999", so every total
        // fits its cell.
        int maxColumnWidth = maxTextWidth(fontMetrics, colData.getKeys(), String.valueOf(table.grandTotal()));
        int rowLabelsW = maxTextWidth(fontMetrics, rowData.getKeys(), String.valueOf(table.grandTotal()));

        int dimension = dim.width;
        int[] column = computeColumnPositions(table, maxColumnWidth, rowLabelsW);

        // The last edge is the right side of the totals column; if it passes dim.width the table
        // would be cut off, so the notice is shown instead. The row check below does the same
        // against dim.height.
        if (column[column.length - 1] > dim.width) {
            drawText("Zu viele Spalten, bitte Gruppen festlegen", 4, top, g, fontMetrics);
            return top + lineHeight;
        }
        int dimension2 = dim.height;
        int[] row = computeRowPositions(table, fontMetrics);
        if (row[row.length - 1] > dim.height) {
            drawText("Zu viele Zeilen, bitte Gruppen festlegen", 4, top, g, fontMetrics);
            return top + lineHeight;
        }

        // Shading is applied only when hasSparseCells reports true.
        if (table.hasSparseCells()) {
            fillCells(g, table, rowData.getKeys(), colData.getKeys(), row, column);
        }

        // Grid lines run the full table height and width, taken from the last row and column
        // edges.
        drawVerticalGrid(g, column, row[row.length - 1]);
        drawHorizontalGrid(g, row, column[column.length - 1]);

        Color savedColor = g.getColor();

        g.setColor(settings.getColor(RenderConfigKey.CROSS_COLUMNLABEL));
        drawBoldColumnLabels(g, colData.getKeys(), column, row[0]);

        g.setColor(settings.getColor(RenderConfigKey.CROSS_ROWLABEL));
        // Row keys are right-aligned against column[1], the end of the label column.
        drawBoldRowLabels(g, rowData.getKeys(), row, column[1]);

        g.setColor(savedColor);

        // drawColumnLabels writes each column's total into the bottom row (top at row[length -
        // 2]), and drawRowLabels writes each row's total into the last column, right-aligned at
        // its right edge.
        drawColumnLabels(g, colData.getKeys(), table, column, row[row.length - 2]);
        drawRowLabels(g, rowData.getKeys(), table, row, column[column.length - 2], column[column.length - 1]);

        // grang total, in der letzten Zelle
        drawRightAlignedText(g, String.valueOf(table.grandTotal()), column[column.length - 1], row[row.length - 2]);

        /**
         * rest of table
         */
        drawCellValues(g, table, rowData.getKeys(), colData.getKeys(), row, column);

        return dim.height;
    }

    /**
     * Cell (r, c) spans column[c + 1] to column[c + 2] and row[r + 1] to row[r + 2]. The tiers are
     * tested from isBelow001 outward, so the first match picks the color, and cells matching none
     * keep the background. The caller's color is restored at the end.
     */
    private void fillCells( Graphics2D g,
                            ContingencyTable table,
                            List rowKeys,
                            List colKeys,
                            int[] row,
                            int[] column ) {
        Color savedColor = g.getColor();

        for (int rowNumber = 0; rowNumber < rowKeys.size(); rowNumber++) {
            for (int colNumber = 0; colNumber < colKeys.size(); colNumber++) {
                PValue score = table.cellPValue(rowKeys.get(rowNumber), colKeys.get(colNumber));

                Color color = null;

                if (score.isBelow001()) {
                    color = settings.getColor(RenderConfigKey.CROSS_HIGHLYSIG_BG);
                } else if (score.isBelow01()) {
                    color = settings.getColor(RenderConfigKey.CROSS_VERYSIG_BG);
                } else if (score.isBelow05()) {
                    color = settings.getColor(RenderConfigKey.CROSS_SIG_BG);
                }


                if (color != null) {
                    g.setColor(color);
                    g.fillRect(column[colNumber + 1], row[rowNumber + 1],
                        column[colNumber + 2] - column[colNumber + 1],
                        row[rowNumber + 2] - row[rowNumber + 1]);
                }
            }
        }

        g.setColor(savedColor);
    }

    /**
     * Right-aligns text 4 pixels inside the given right edge, with its baseline at top + line
     * height - 1; e.g. right 86 and text width 20 give x 62.
     */
    private void drawRightAlignedText( Graphics2D g2, String text, int right, int top ) {
        FontMetrics fontMetrics = g2.getFontMetrics();
        drawText(text, right - fontMetrics.stringWidth(text) - 4, top + fontMetrics.getHeight() - 2 + 1, g2, fontMetrics);
    }

    /**
     * Loops over the table's own row and column counts but looks up keys by those indices, so
     * those counts must not exceed the key list sizes.
     */
    private void drawCellValues( Graphics2D g2, ContingencyTable table, List rowKeys, List colKeys, int[] row, int[] column ) {
        for (int o = 0; o < table.rowCount(); o++) {
            for (int i = 0; i < table.colCount(); i++) {
                drawRightAlignedText(g2, String.valueOf(table.observedCount(rowKeys.get(o), colKeys.get(i))), column[i + 2], row[o + 1]);
            }
        }
    }

    private void drawColumnLabels( Graphics2D g2, List colKeys, ContingencyTable table, int[] column, int y ) {
        for (int o = 0; o < colKeys.size(); o++) {
            drawRightAlignedText(g2, String.valueOf(table.colTotal(colKeys.get(o))), column[o + 2], y);
        }
    }

    private void drawRowLabels( Graphics2D g2, List rowKeys, ContingencyTable table, int[] row, int leftX, int rightX ) {
        for (int rowNumber = 0; rowNumber < rowKeys.size(); rowNumber++) {
            drawRightAlignedText(g2, String.valueOf(table.rowTotal(rowKeys.get(rowNumber))), rightX, row[rowNumber + 1]);
        }
    }

    /**
     * Centres each key inside its column: for a 38-pixel column and a 20-pixel label, textX = 19 -
     * 10 = 9. A bold font at size gap is set temporarily, and the previous font is restored
     * afterwards.
     */
    private void drawBoldColumnLabels( Graphics2D g2, List colKeys, int[] column, int y ) {
        Font font = g2.getFont();
        g2.setFont(new Font(g2.getFont().getFontName(), Font.BOLD, this.gap));
        FontMetrics fontMetrics = g2.getFontMetrics();

        for (int o = 0; o < colKeys.size(); o++) {
            String columnLabel = colKeys.get(o).toString();

            int colWidth = column[o + 2] - column[o + 1];
            int textX = colWidth / 2 - fontMetrics.stringWidth(columnLabel) / 2;

            drawText(columnLabel, column[o + 1] + textX, y + fontMetrics.getHeight() - 2 + 1, g2, fontMetrics);
        }

        g2.setFont(font);
    }

    /**
     * Draws each row key in bold, right-aligned 4 pixels left of x, with the baseline inside that
     * row's top line.
     */
    private void drawBoldRowLabels( Graphics2D g2, List rowKeys, int[] row, int x ) {
        Font font = g2.getFont();
        g2.setFont(new Font(g2.getFont().getFontName(), Font.BOLD, this.gap));
        FontMetrics fontMetrics = g2.getFontMetrics();

        for (int o = 0; o < rowKeys.size(); o++) {
            String rowLabel = rowKeys.get(o).toString();

            drawText(rowLabel, x - 4 - fontMetrics.stringWidth(rowLabel),
                    row[o + 1] + fontMetrics.getHeight() - 2 + 1, g2, fontMetrics);
        }

        g2.setFont(font);
    }

    /**
     * Draws only the inner edges row[1] to row[length - 2]. The edges under the header row and
     * above the totals row become 2-pixel bars and the rest are 1-pixel lines; the outer borders
     * are not drawn.
     */
    private static void drawHorizontalGrid( Graphics2D g2, int[] row, int width ) {
        for (int o = 1; o < row.length - 1; o++) {
            int y = row[o];

            if (o == 1 || o == row.length - 2) {
                g2.fillRect(0, y - 1, width, 2);
            } else {
                g2.drawLine(0, y, width, y);
            }
        }
    }

    /**
     * Uses the same scheme for columns: 2-pixel bars after the label column and before the totals
     * column.
     */
    private static void drawVerticalGrid( Graphics2D g2, int[] column, int height ) {
        for (int o = 1; o < column.length - 1; o++) {
            int x = column[o];

            if (o == 1 || o == column.length - 2) {
                g2.fillRect(x - 1, 0, 2, height);
            } else {
                g2.drawLine(x, 0, x, height);
            }
        }
    }

    /**
     * Builds an edge array of length colCount + 3: 0, the end of the label column (rowLabelsW +
     * 8), one end per data column, then the end of the totals column. Each data and totals column
     * is maxColumnWidth + 8 wide. E.g. rowLabelsW 40, maxColumnWidth 30 and two columns give [0,
     * 48, 86, 124, 162].
     */
    private static int[] computeColumnPositions( ContingencyTable table, int maxColumnWidth, int rowLabelsW ) {
        int o = table.colCount();
        int[] column = new int[o + 3];
        column[0] = 0;
        column[1] = rowLabelsW + 8;

        for (int i = 2; i < column.length; i++) {
            column[i] = rowLabelsW + 8 + (i - 1) * (maxColumnWidth + 8);
        }

        return column;
    }

    /**
     * Places edges every line height + 2 pixels, with length rowCount + 3 (header, data rows,
     * totals row); e.g. height 14 and two rows give [0, 16, 32, 48, 64].
     */
    private static int[] computeRowPositions( ContingencyTable table, FontMetrics fontMetrics ) {
        int o = table.rowCount();
        int lineH = fontMetrics.getHeight() + 0 + 2;
        int[] row = new int[o + 3];

        for (int i = 0; i < row.length; i++) {
            row[i] = i * lineH;
        }

        return row;
    }

    /**
     * Returns the widest of s, each label's toString and "999", so short labels still leave room
     * for three digits; with an empty list, s and "999" alone decide.
     */
    private static int maxTextWidth( FontMetrics fontMetrics, List labels, String s ) {
        int width = fontMetrics.stringWidth(s);
        Iterator labelIterator = labels.iterator();

        while (labelIterator.hasNext()) {
            String text = labelIterator.next().toString();
            int textWidth = fontMetrics.stringWidth(text);

            if (textWidth > width) {
                width = textWidth;
            }
        }

        return Math.max(width, fontMetrics.stringWidth("999"));
    }

}
