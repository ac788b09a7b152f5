package SourceFile;

/**
 * The screen area a number matrix covers on a scanned page, with the label drawn next to it.
 * The bounds grow when the same matrix is met again.
 */
public final class MatrixBounds {
    public String label;
    public int minX;
    public int minY;
    public int maxY;

    public MatrixBounds(String label, int minX, int minY, int maxY) {
        this.label = label;
        this.minX = minX;
        this.minY = minY;
        this.maxY = maxY;
    }
}
