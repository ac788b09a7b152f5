/*
 * Draws a cross mark as two line segments that pass near a point placed relative to a target
 * rectangle. The result is in coordinates whose y runs down from the top of an A4 page. Both
 * segment lengths scale with 1.3 times the rectangle's diagonal. The first segment is rotated by
 * rotation, and the second by rotation plus rotationOffset.
 */
package SourceFile;

import com.lowagie.text.Rectangle;
import com.lowagie.text.PageSize;

import de.talvano.zensus.paper.DoublePoint;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

public final class CrossMarkShape extends BaseMark {
    private double firstLength;
    private double secondLength;
    private double rotation;
    private double rotationOffset;
    private double firstShift;
    private double secondShift;

    public CrossMarkShape(double anchorX, double anchorY, double firstLength, double secondLength,
            double firstShift, double secondShift, double rotation, double rotationOffset) {
        super(new DoublePoint(anchorX, anchorY));
        // Lengths are fractions of the scaled diagonal, clamped to 0.5..1: 0.3 becomes 0.5 and 1.4
        // becomes 1.
        this.firstLength = Math.max(0.5, Math.min(firstLength, 1));
        this.secondLength = Math.max(0.5, Math.min(secondLength, 1));
        this.rotation = rotation;
        this.rotationOffset = rotationOffset;
        // A shift is clamped after its length, to 0 up to half the clamped length, e.g. length 0.8
        // with shift 0.6 gives 0.4.
        this.firstShift = Math.max(0, Math.min(this.firstLength / 2, firstShift));
        this.secondShift = Math.max(0, Math.min(this.secondLength / 2, secondShift));
    }

    @Override
    public final void draw(Graphics2D canvas, Rectangle target) {
        double height = target.getHeight();
        double width = target.getWidth();
        double cx = target.getLeft() + width * center.x;
        // center.y counts down from the rectangle's top. The result is measured from the top of
        // the A4 page height.
        double cy = PageSize.A4.getHeight() - (target.getTop() - height * center.y);
        // A 30 by 40 rectangle has diagonal 50, giving 65. Both rays and both shifts scale with
        // this value.
        double diagonalLength = Math.sqrt(height * height + width * width) * 1.3;

        double firstRayLength = diagonalLength * firstLength;
        double secondRayLength = diagonalLength * secondLength;
        double firstCenter = firstShift * diagonalLength;
        double secondCenter = secondShift * diagonalLength;

        // The segment is horizontal and moved along x by its shift before rotation, so the
        // rotation pivots about the anchor point, not about the segment's midpoint.
        Line2D.Double horLine = new Line2D.Double(
                cx - firstRayLength / 2 + firstCenter,
                cy,
                cx + firstRayLength / 2 + firstCenter,
                cy);

        AffineTransform normalTransform = new AffineTransform();
        normalTransform.rotate(rotation, cx, cy);
        Shape horShape = normalTransform.createTransformedShape(horLine);
        canvas.draw(horShape);

        Line2D.Double diagLine = new Line2D.Double(
                cx - secondRayLength / 2 + secondCenter,
                cy,
                cx + secondRayLength / 2 + secondCenter,
                cy);
        AffineTransform diagTransform = new AffineTransform();
        // AffineTransform.rotate takes radians, so rotation and rotationOffset are angles in
        // radians.
        diagTransform.rotate(rotation + rotationOffset, cx, cy);
        Shape diagShape = diagTransform.createTransformedShape(diagLine);
        canvas.draw(diagShape);
    }
}
