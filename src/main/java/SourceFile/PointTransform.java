package SourceFile;

import de.talvano.zensus.paper.DoubleRectangle;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * Interface for classes which transform one point set to another.
 */
public interface PointTransform {
	/**
	 * Transform a point.
	 *
	 * @param x Input x 
	 * @param y Input y
	 * @param out Will be filled with transformed point.
	 */
	void transform(double x, double y, Point2D out);

	/**
	 * Transform a rectangle to a quad.
	 *
	 * @param rect Input rectangle.
	 * @param quad Transformed quad. Should have a length of at least 4.
	 */
	void transformRect(final DoubleRectangle rect, final Point[] quad);
	
	/**
	 * AffineMapper returns its six coefficients: x' = m[0]+m[1]x+m[2]y, y' = m[3]+m[4]x+m[5]y.
	 */
	double[] getMatrix();

	/**
	 * AffineMapper returns null here and from getKeyPoints.
	 */
	List getSegments();

	List getKeyPoints();
}
