package SourceFile;

import de.talvano.zensus.paper.DoublePoint;
import de.talvano.zensus.paper.DoubleRectangle;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/** a "number-line" type of transform where the image is composed of multiple sections in the vertical
 * that each are transformed with their own affine transform. the sections are determined by the 
 * mark baseline.
 */
public class PiecewiseTransform implements PointTransform {
	
	private static final Logger logger = Logger.getLogger(PiecewiseTransform.class);


	private PointTransform transform;

	private CornerFinder finder;

	private Point bottomLeft;
	private Point topLeft;
	private Point bottomRight;
	private Point topRight;

	private DoublePoint refTopLeft;

	private DoublePoint refTopRight;

	private DoublePoint refBottomRight;

	private DoublePoint refBottomLeft;

	/** list of marks.
	 * In parallel with transforms and gridPoints.
	 * @element type = {@link Mark}
	 */
	private List marks;

	/** on-demand generated */
	private AffineMapper[] transforms;

	/** grid points for marks.
	 *  [x][0] is located from the left end of mark x, [x][1] from its right end */
	private Point[][] gridPoints;
	
	/** search rectangles collected for debugging. */
	private List debugRects = new ArrayList();

	private boolean useAltPoint;

	private Point[] cornerBuffer = PageRecognitionTask.newPointArray();
	
	/** constructor.
	 * @param marks, list of marks in this transformation.
	 * the list gets sorted from the top to the bottom! parallel arrays are created for sorted marks.
	 */
	public PiecewiseTransform(PointTransform parent, CornerFinder finder, boolean useAltPoint,
			DoublePoint aTopLeft, DoublePoint aTopRight, DoublePoint aBottomRight, DoublePoint aBottomLeft,
			DoublePoint refTopLeft, DoublePoint refTopRight, DoublePoint refBottomRight, DoublePoint refBottomLeft,
			List marks) {
		this.transform = parent;
		this.finder = finder;
		this.topLeft = aTopLeft.toAwtPoint();
		this.topRight = aTopRight.toAwtPoint();
		this.bottomRight = aBottomRight.toAwtPoint();
		this.bottomLeft = aBottomLeft.toAwtPoint();
		this.refTopLeft = refTopLeft;
		this.refTopRight = refTopRight;
		this.refBottomRight = refBottomRight;
		this.refBottomLeft = refBottomLeft;
		this.marks = marks;
		// Sorts the caller's list in place; transforms and gridPoints are indexed by this order.
		Collections.sort(marks, new MarkYComparator(this));
		this.useAltPoint = useAltPoint;
		// One section above the first mark, one between each neighbouring pair, one below the
		// last: 3 marks give 4 transforms.
		transforms = new AffineMapper[marks.size()+1];
		gridPoints = new Point[marks.size()][2];
		
		if (logger.isDebugEnabled()) logger.debug("entering with marks: "+marks);
	}
	
	/**
	 * Restores from getMatrix output. marks must already be in sorted order, since this
	 * constructor does not sort. Every transform and grid point comes from dbl, so the null parent
	 * and finder are never reached.
	 */
	public PiecewiseTransform(double[] dbl, DoublePoint aTopLeft, DoublePoint aTopRight, DoublePoint aBottomRight, DoublePoint aBottomLeft,
			DoublePoint refTopLeft, DoublePoint refTopRight, DoublePoint refBottomRight, DoublePoint refBottomLeft,

			List marks) {
		this.topLeft = aTopLeft.toAwtPoint();
		this.topRight = aTopRight.toAwtPoint();
		this.bottomRight = aBottomRight.toAwtPoint();
		this.bottomLeft = aBottomLeft.toAwtPoint();
		this.refTopLeft = refTopLeft;
		this.refTopRight = refTopRight;
		this.refBottomRight = refBottomRight;
		this.refBottomLeft = refBottomLeft;
		this.marks = marks;
		this.transforms = new AffineMapper[marks.size()+1];
		this.gridPoints = new Point[marks.size()][2];
		for (int i=0; i<this.transforms.length; ++i) {
			this.transforms[i] = new AffineMapper(
					new double[]{
							dbl[i*6], dbl[i*6+1], dbl[i*6+2], dbl[i*6+3], dbl[i*6+4], dbl[i*6+5]
							});
			
		}
		// For 2 marks: 3 × 6 = 18 transform entries, grid coordinates at 18 to 25, optional
		// rectangles from 26.
		final int baseGrid = this.transforms.length*6;
		for (int i=0; i<this.gridPoints.length; ++i) {
			int idx = baseGrid + (i<<2);
			this.gridPoints[i][0] = new Point(
					(int)dbl[idx], (int)dbl[idx+1]
					);
			this.gridPoints[i][1] = new Point(
					(int)dbl[idx+2], (int)dbl[idx+3]
					);
		}
		int baseDebugRects = baseGrid + (this.gridPoints.length<<2);
		// Rectangles are read only if present, two per mark at four values each.
		if (dbl.length > baseDebugRects) for (int i=0; i<this.gridPoints.length<<1; ++i) {
			int idx = baseDebugRects + (i<<2);
			this.debugRects.add(new DoubleRectangle(
					(int)dbl[idx], (int)dbl[idx+1], (int)dbl[idx+2], (int)dbl[idx+3]
					));
		}
	}
	

	
	/** exposes internals of this obj, so it can be restored with the array constructor.
	 * First the transform entries, 6 for each {@link AffineMapper},
	 * then the gridpoint coordinates as tuples of x followed by y for the left followed by the right point,
	 * then the debug rectangles as x, y, w, h.
	 */
	@Override
	public final double[] getMatrix() {
		// A transform not yet built leaves its six entries at 0; grid points are read directly, so
		// all must be located first.
		int length = this.transforms.length * 6 + (this.gridPoints.length<<2) + (this.debugRects.size()<<2);
		double[] ret = new double[length];
		for (int i=0; i<this.transforms.length; ++i) {
			AffineMapper xft;
			if ((xft = this.transforms[i]) != null)  System.arraycopy(xft.matrix, 0, ret, i*6, 6);
		}
		final int baseGrid = this.transforms.length*6;
		for (int i=0; i<this.gridPoints.length; ++i) {
			int idx = baseGrid + (i<<2);
			ret[idx] = this.gridPoints[i][0].getX();
			ret[idx+1] = this.gridPoints[i][0].getY();
			ret[idx+2] = this.gridPoints[i][1].getX();
			ret[idx+3] = this.gridPoints[i][1].getY();
		}
		int baseDR = baseGrid + (this.gridPoints.length<<2);
		for (int i=0; i<this.debugRects.size(); ++i) {
			int idx = baseDR + (i<<2);
			DoubleRectangle r;
			r = (DoubleRectangle)this.debugRects.get(i);
			ret[idx] = r.x;
			ret[idx+1] = r.y;
			ret[idx+2] = r.w;
			ret[idx+3] = r.h;
		}
		return ret;
	}
	
	private ArrayList debugPoints = null;
	@Override
	public final List getSegments() {
		// Built once and only with debug on, otherwise null; points located after the first call
		// are not picked up.
		if (logger.isDebugEnabled() && debugPoints == null) {
			debugPoints = new ArrayList();
			for (Point[] fromTo : gridPoints) {
				debugPoints.add(fromTo[0]);
				debugPoints.add(fromTo[1]);
			}
		}
		return debugPoints;
	}
	
	/** solely for debugging. */
	@Override
	public final List getKeyPoints() {
		if (logger.isDebugEnabled())   return debugRects;
		else   return null;
	}
	
	@Override
	public final void transform(double inx, double iny, Point2D recv) {
		PointTransform xftm;
		Mark top;
		// Needs at least one mark; the section above it is built on first use and cached.
		if ((top = (Mark) this.marks.get(0)).y >= iny) {
			if (this.transforms[0] == null) {
				Point tl = this.gridPoint(0, 0);
				Point tr = this.gridPoint(0, 1);
				Point dr = this.bottomRight;
				Point dl = this.bottomLeft;
				DoublePoint strt1 = new DoublePoint(top.x1, top.y);
				DoublePoint strt2 = new DoublePoint(top.x2, top.y);
				DoublePoint dest1 = this.refBottomRight;
				DoublePoint dest2 = this.refBottomLeft;
				this.transforms[0] = new AffineMapper(tl, tr, dr, dl, 
						strt1, strt2, dest1, dest2);
			}
			if (logger.isDebugEnabled()) logger.debug("transform0");
			xftm = this.transforms[0];
		} else {
			Mark bottom;
			if ((bottom = (Mark) this.marks.get(this.marks.size()-1)).y < iny) {
				int x = this.transforms.length-1;
				if (this.transforms[x] == null) {
					Point tl = this.gridPoint(x-1, 0);
					Point tr = this.gridPoint(x-1, 1);
					Point dr = this.topLeft;
					Point dl = this.topRight;
					DoublePoint strt1 = new DoublePoint(bottom.x1, bottom.y);
					DoublePoint strt2 = new DoublePoint(bottom.x2, bottom.y);
					DoublePoint dest1 = this.refTopLeft;
					DoublePoint dest2 = this.refTopRight;
					this.transforms[x] = new AffineMapper(dr, dl, tl, tr, 
							dest1, dest2, strt1, strt2);
				}
				if (logger.isDebugEnabled()) logger.debug("transform length-1");
				xftm = this.transforms[x];
				
			} else {
				int x=0;
				// Stops at the first mark at or below iny; the bottom test above ensures one
				// exists and the top test makes x at least 1, so the section lies between marks
				// x-1 and x.
				while (((Mark)this.marks.get(x)).y < iny) {
					++x;
				}
				if (this.transforms[x] == null) {
					Mark nextBelow = (Mark)this.marks.get(x);
					Mark nextAbove = (Mark)this.marks.get(x-1);
					Point tl = this.gridPoint(x, 0);
					Point tr = this.gridPoint(x, 1);
					Point dl = this.gridPoint(x-1, 0);
					Point dr = this.gridPoint(x-1, 1);
					DoublePoint strt1 = new DoublePoint(nextBelow.x1, nextBelow.y);
					DoublePoint strt2 = new DoublePoint(nextBelow.x2, nextBelow.y);
					DoublePoint dest1 = new DoublePoint(nextAbove.x1, nextAbove.y);
					DoublePoint dest2 = new DoublePoint(nextAbove.x2, nextAbove.y);
					this.transforms[x] = new AffineMapper(tl, tr, dl, dr, 
							strt1, strt2, dest1, dest2);
				}
				if (logger.isDebugEnabled()) logger.debug("transfrom "+x);
				xftm = this.transforms[x];
			}
		}
		xftm.transform(inx, iny, recv);
	}

	@Override
	public final void transformRect(DoubleRectangle input, Point[] output) {
		transform(input.x, input.y, output[0]);
		transform(input.x+input.w, input.y, output[1]);
		transform(input.x+input.w, input.y+input.h, output[2]);
		transform(input.x, input.y+input.h, output[3]);
	}

	/** lazily locates both grid points of the mark at markPos. */
	private Point gridPoint(int markPos, int corner) {
		if (this.gridPoints[markPos][corner] == null) {
			Mark mk;
			mk = (Mark) this.marks.get(markPos);
			// Square of side mk.size with its bottom edge on the mark line, at each end of the
			// mark.
			this.gridPoints[markPos][0] = locatePoint(new DoubleRectangle(mk.x1, mk.y-mk.size, mk.size, mk.size));
			this.gridPoints[markPos][1] = locatePoint(new DoubleRectangle(mk.x2, mk.y-mk.size, mk.size, mk.size));
		}
		return this.gridPoints[markPos][corner];
	}

	/** given a mark's bounding rectangle, transform it, search a widened area around it for speckles
	 * and return a corner of the largest one found (bottom right if useAltPoint is set, else top left).
	 */
	private Point locatePoint(DoubleRectangle iinput) {
		DoubleRectangle input = iinput; Point[] output = cornerBuffer; 
		// cornerBuffer is shared, so calls on one instance must not overlap.
		transform.transformRect(input, output);
		int xMin = CheckboxColors.minX(output[0], output[1], output[2], output[3]);
		int yMin = CheckboxColors.minY(output[0], output[1], output[2], output[3]);
		int xMax = CheckboxColors.maxX(output[0], output[1], output[2], output[3]);
		int yMax = CheckboxColors.maxY(output[0], output[1], output[2], output[3]);
		// generate a rectangle to test
		int w = xMax-xMin;
		int h = yMax-yMin;
		// Widen by 70% of the size on each side: a 10 × 20 box becomes 24 × 48.
		int xOff = (int)(0.7*w);
		int yOff = (int)(0.7*h);
		xMin = Bounds.clamp(xMin-xOff, 0, xMax);  
		yMin = Bounds.clamp(yMin-yOff, 0, yMax);
		Rectangle rct = new Rectangle(xMin, yMin, w += 2*xOff,  h += 2*yOff);
		if (logger.isDebugEnabled())   this.debugRects.add(new DoubleRectangle(xMin, yMin, rct.width, rct.height));
		ArrayList blobs = new ArrayList(finder.getBlobs(rct).values());
		Collections.sort(blobs, new QuadAreaComparator(this));
		// Sorted by ascending area, so the last is the largest; the search area must hold at least
		// one speckle or this throws.
		RecognizedQuad loc = (RecognizedQuad) blobs.get(blobs.size()-1);
		Point fin = (this.useAltPoint ? loc.bottomRight : loc.topLeft);
		if (fin == null)   fin = new Point(0, 0);  
		// Copy so the translation below leaves the speckle's own point unchanged; a missing point
		// becomes the search rectangle's corner.
		Point ret = new Point(fin);
		ret.translate(rct.x, rct.y);    // the speckle point is relative to the search rectangle
		return ret;
		
	}

}
