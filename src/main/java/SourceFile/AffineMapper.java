/*
 * Fits an affine map from DoublePoint coordinates to the Point references, using up to four corner
 * pairs, and then applies it to points and rectangles. The constructor builds a six-equation
 * system for each three-corner subset and solves each one with a single shared GaussSolver and
 * scratch array. It then keeps the one subset that avoids a missing reference, or averages all
 * four. The six coefficients in matrix drive transform, transformRect and toAffineTransform.
 */
package SourceFile;

import de.talvano.zensus.paper.DoublePoint;
import de.talvano.zensus.paper.DoubleRectangle;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.List;

//-------------------------------------------------------------------

/**
 * transforms the given raw map
 */
public final class AffineMapper implements PointTransform {

	/** transform for 2D */
	public double matrix[];

	//-------------------------------------------------------------------

	/**
	 * Creates a new mapper.
	 * If one reference point is null, the other three are used; otherwise the four solutions are averaged.
	 *
	 * @param refTopLeft
	 * @param refTopRight
	 * @param refBottomLeft
	 * @param refBottomRight
	 * @param pointsTopLeft
	 * @param pointsTopRight
	 * @param pointsBottomLeft
	 * @param pointsBottomRight
	 */
	public AffineMapper(Point refTopLeft, Point refTopRight, Point refBottomLeft, Point refBottomRight,
	                    DoublePoint pointsTopLeft, DoublePoint pointsTopRight, DoublePoint pointsBottomLeft,
	                    DoublePoint pointsBottomRight) {
		// One coefficient array per subset, in the order TL-TR-BL, TL-TR-BR, TL-BL-BR, TR-BL-BR;
		// an entry is null when its subset lacks a reference.
		double[][] array = new double[4][];
		double[][] testMatrix = new double[6][];
		// Solver and scratch rows are shared by all four solves, and each call overwrites the six
		// rows before solving, so the calls must run one after another.
		GaussSolver gaussSolver = new GaussSolver(6, testMatrix);
		array[0] = solveSubset(testMatrix, pointsTopLeft, pointsTopRight, pointsBottomLeft, refTopLeft, refTopRight, refBottomLeft, gaussSolver);
		array[1] = solveSubset(testMatrix, pointsTopLeft, pointsTopRight, pointsBottomRight, refTopLeft, refTopRight, refBottomRight, gaussSolver);
		array[2] = solveSubset(testMatrix, pointsTopLeft, pointsBottomLeft, pointsBottomRight, refTopLeft, refBottomLeft, refBottomRight, gaussSolver);
		array[3] = solveSubset(testMatrix, pointsTopRight, pointsBottomLeft, pointsBottomRight, refTopRight, refBottomLeft, refBottomRight, gaussSolver);
		// A missing corner selects the subset that excludes it, e.g. a null refTopLeft leaves only
		// TR-BL-BR.
		if (refTopLeft == null) {
			matrix = array[3];
		} else {
			if (refTopRight == null) {
				matrix = array[2];
			} else {
				if (refBottomLeft == null) {
					matrix = array[1];
				} else {
					if (refBottomRight == null) {
						matrix = array[0];
					} else {
						// With all four references present, each coefficient is the mean of the
						// four solutions, e.g. offsets 10, 12, 11 and 11 give 11.
						matrix = new double[6];
						for (int i = 0; i < 6; i++) {
							for (int s = 0; s < 4; s++) {
								matrix[i] += array[s][i];
							}
							matrix[i] /= 4.0;
						}
					}
				}
			}
		}
	}

	//-------------------------------------------------------------------

	private static double[] solveSubset(double[][] testMatrix, DoublePoint pointsA, DoublePoint pointsB, DoublePoint pointsC, Point refA, Point refB, Point refC, GaussSolver gaussSolver) {
		double[] retries = null;
		if (refA != null && refB != null && refC != null) {
			buildEquations(testMatrix, pointsA, pointsB, pointsC, refA, refB, refC);
			gaussSolver.setEquations(6, testMatrix);
			retries = gaussSolver.solve();
		}
		return retries;
	}

	//-------------------------------------------------------------------

	/**
	 * creates the mapper from given coefficients.
	 *
	 * @param field the six transform coefficients
	 */
	public AffineMapper(double[] field) {

		// The array is kept by reference, so later changes to field change the mapping.
		matrix = field;

	}

	//-------------------------------------------------------------------

	private static void buildEquations(double[][] field,
	                                   DoublePoint A,
	                                   DoublePoint B,
	                                   DoublePoint C,
	                                   Point Ar,
	                                   Point Br,
	                                   Point Cr) {

		// Each row pair encodes one correspondence, refX = m0 + m1*x + m2*y and refY = m3 + m4*x +
		// m5*y, with the reference coordinate as the seventh, right-hand column; three points give
		// six equations for six unknowns.
		field[0] = new double[]{1.0, A.x, A.y, 0.0, 0.0, 0.0, Ar.x};
		field[1] = new double[]{0.0, 0.0, 0.0, 1.0, A.x, A.y, Ar.y};
		field[2] = new double[]{1.0, B.x, B.y, 0.0, 0.0, 0.0, Br.x};
		field[3] = new double[]{0.0, 0.0, 0.0, 1.0, B.x, B.y, Br.y};
		field[4] = new double[]{1.0, C.x, C.y, 0.0, 0.0, 0.0, Cr.x};
		field[5] = new double[]{0.0, 0.0, 0.0, 1.0, C.x, C.y, Cr.y};
	}

	//-------------------------------------------------------------------

	public final void transform(final double x, final double y, Point2D out) {
		if (out == null) {
			out = new Point();
		}
		// With matrix {10,2,0,5,0,2}, input (3,4) maps to (16,13); a java.awt.Point target rounds
		// to whole pixels.
		out.setLocation(matrix[0] + matrix[1] * x + matrix[2] * y,
		                matrix[3] + matrix[4] * x + matrix[5] * y);
	}

	//-------------------------------------------------------------------

	public final double[] getMatrix() {
		return matrix;
	}

	//-------------------------------------------------------------------

	/**
	 * Transform a rectangle to a quad.
	 *
	 * @param rect Input rectangle.
	 * @param out  Transformed quad. Should have a length of at least 4.
	 */
	public final void transformRect(final DoubleRectangle rect, final Point[] out) {
		// Corners are written top-left, top-right, bottom-right, bottom-left into the existing out
		// elements.
		transform(rect.x, rect.y, out[0]);
		transform(rect.x + rect.w, rect.y, out[1]);
		transform(rect.x + rect.w, rect.y + rect.h, out[2]);
		transform(rect.x, rect.y + rect.h, out[3]);
	}

	public final AffineTransform toAffineTransform() {
		if (this.matrix == null) {
			return null;
		}
		// AffineTransform takes m00, m10, m01, m11, m02, m12, so the linear terms come from
		// indices 1, 4, 2, 5 and the offsets from 0 and 3.
		return new AffineTransform(matrix[1], matrix[4], matrix[2], matrix[5], matrix[0], matrix[3]);
	}

	public final List getKeyPoints() {
		return null;
	}

	public final List getSegments() {
		return null;
	}
}

//-------------------------------------------------------------------
