package SourceFile;

/**
 * A supplemental mark printed on a page: a horizontal line from x1 to x2 at height y, with small
 * squares of side size at its ends that recognition searches for. PDF coordinates.
 * Stored with the rec data of a page, hence the no-argument constructor.
 */
public class Mark {
    public double x1;
    public double x2;
    public double y;
    public double size;

    public Mark() {
    }

    public Mark(double x1, double x2, double y, double size) {
        this.x1 = x1;
        this.x2 = x2;
        this.y = y;
        this.size = size;
    }

    @Override
    public String toString() {
        return "Mark[x1=" + x1 + ",x2=" + x2 + ",y=" + y + ",size=" + size + "]";
    }
}
