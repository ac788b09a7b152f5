/*
 * Supplies a fixed four-vertex polygon, a right-pointing arrowhead with a notched back, to the
 * shared polygon renderer.
 */
package SourceFile;

public final class PointsShape
        extends AbstractPolygonRenderer {
    private static final float[][] POINTS = {{0.0F, 0.0F},
            {1.0F, 0.32F},
            {0.0F, 0.64F},
            {0.16F, 0.32F}};

    public PointsShape(TypedProperties params) {
        super(params);
    }

    @Override
    protected final float[][] getPoints() {
        return POINTS;
    }
}
