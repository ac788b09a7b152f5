package SourceFile;

/**
 * A connected region of pixels while labelling a bitmap, as a node of a {@link DisjointSet}:
 * regions that turn out to touch are joined, and the root of a joined set stands for the whole
 * region (equal and with equal hash codes for all its members).
 */
public final class PixelRegion extends DisjointSet {

    /** The region this one was joined into, the root of its set. */
    public PixelRegion getRoot() {
        return (PixelRegion) find();
    }

    /** Joins the other region with this one and returns the root of the joined region. */
    public PixelRegion join(PixelRegion other) {
        return other == null ? getRoot() : (PixelRegion) union(other);
    }
}
