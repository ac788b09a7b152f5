package SourceFile;

/**
 * One legend label of a chart: its text (may hold several lines), the side it is placed on and
 * the chart point it refers to. x and align are set by the layout (align 0 right-aligned at x,
 * 1 centred on x, 2 left-aligned at x). An anchor of -1 means the label has no connecting line.
 */
final class LegendEntry {
    String text;
    Direction direction;
    /** The side doubles as the sort group; index orders the labels of one side by position. */
    Direction type;
    int index;
    int anchorX;
    int anchorY;
    int x;
    int align = 1;

    LegendEntry(String text, Direction direction, int anchorX, int anchorY) {
        this.text = text;
        this.direction = direction;
        this.type = direction;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.index = anchorX;
        this.x = anchorX;
    }
}
