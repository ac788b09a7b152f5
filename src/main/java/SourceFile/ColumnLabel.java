package SourceFile;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * The count label of one segment of a stacked histogram column. It starts vertically centred on
 * its segment; the painter may move it (labelY) so the labels of a column do not overlap, and
 * then draws it. labelY is the text baseline relative to the top of the painting area; 0 means
 * the segment has no label.
 */
final class ColumnLabel {

    private final ThreeGroupHistogramPainter painter;

    private final Graphics2D graphics;

    private final Rectangle rect;

    private final int count;

    /** Horizontal centre of the label: the left edge of the column's bar. */
    private final int centerX;

    private final int labelHeight;

    /** Baseline of the text relative to rect.y; 0 when there is no label. */
    int labelY;

    ColumnLabel(ThreeGroupHistogramPainter painter, Graphics2D graphics, Rectangle rect, int count, int absX,
            int segmentHeight, int rectHeight, int absY) {
        this.painter = painter;
        this.graphics = graphics;
        this.rect = rect;
        this.count = count;
        this.centerX = absX;
        FontMetrics fm = graphics.getFontMetrics();
        this.labelHeight = fm.getAscent();
        if (count <= 0) {
            labelY = 0;
        } else {
            int middle = absY - rect.y + segmentHeight / 2;
            labelY = Math.max(labelHeight + 1, Math.min(rectHeight, middle + labelHeight / 2));
        }
    }

    int getLabelY() {
        return labelY;
    }

    int getLabelHeight() {
        return labelHeight;
    }

    /** Draws the count at the current position; nothing for a segment without label. */
    void draw() {
        if (labelY <= 0) {
            return;
        }
        String text = String.valueOf(count);
        FontMetrics fm = graphics.getFontMetrics();
        Color old = graphics.getColor();
        graphics.setColor(Color.BLACK);
        graphics.drawString(text, centerX - fm.stringWidth(text) / 2, rect.y + labelY);
        graphics.setColor(old);
    }
}
