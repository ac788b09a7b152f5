package SourceFile;

import java.awt.Point;

import org.jetbrains.annotations.NotNull;

/**
 * Rectangle, that can be tilted.
 */
public final class RecognizedQuad implements Comparable {
	/** corner points */
	public Point topLeft;
	/**
	 * These two corners are package-visible only.
	 */
	Point topRight;
	public Point bottomLeft;
	public Point bottomRight;
	/** bounding box */
	public int minX, minY, maxX, maxY;
	/** points that belong to this element, counted */
	public int pointCount;
	/** size of the full image */
	private int width;
	private int height;
	
	public RecognizedQuad(final int width, final int height) {
		this.width = width;
		this.height = height;

		// Extremes start inverted, so the first added point sets all four bounds.
		minX = Integer.MAX_VALUE; 
		minY = Integer.MAX_VALUE; 
		maxX = Integer.MIN_VALUE; 
		maxY = Integer.MIN_VALUE;
	}

	public final void addPoint(final int x, final int y) {
		pointCount++;
		// The first point seeds all four corners, which later points can only replace.
		if (topLeft == null) {
			topLeft = new Point(x, y);
			topRight = new Point(x, y);
			bottomLeft = new Point(x, y);
			bottomRight = new Point(x, y);
		}

		// Each corner keeps the point nearest its image corner by taxicab distance. For example,
		// (3,5) with sum 8 replaces a top-left at (4,6) with sum 10. Strict comparisons keep the
		// earlier point on ties.
		if (x + y < topLeft.x + topLeft.y) {
			topLeft.setLocation(x, y);
		}
		if (x + (height - y) < bottomLeft.x + (height - bottomLeft.y)) {
			bottomLeft.setLocation(x, y);
		}
		if (width - x + y < topRight.y + (width - topRight.x)) {
			topRight.setLocation(x, y);
		}
		if (x + y > bottomRight.x + bottomRight.y) {
			bottomRight.setLocation(x, y);
		}
		
		minX = Math.min(minX, x);
		minY = Math.min(minY, y);
		maxX = Math.max(maxX, x);
		maxY = Math.max(maxY, y);
	}

	/**
	 * Check, if the right edge of this element lies right of the right edge of box.
	 *
	 * @param box The element to compare with.
	 * @return true, if maxX of <code>this</code> &gt; maxX of <code>box</code>
	 */
	public final boolean isRightOf(final RecognizedQuad box) {
		return maxX > box.maxX;
	}

	/**
	 * @return The area of the quad divided by the part of the area not covered by counted points.
	 */
	public final float fillRatio() {
		final float r=getWidth()*getHeight();
		return r / (r-pointCount);
	}
	
	/**
	 * Width spans the corner x values, not minX/maxX. It is 0 until a point has been added.
	 */
	public final int getWidth() {
		if (topLeft != null && topRight != null && bottomLeft != null && bottomRight != null) {
			final int minX = min4(topLeft.x, bottomLeft.x, topRight.x, bottomRight.x);
			final int maxX = max4(topLeft.x, bottomLeft.x, topRight.x, bottomRight.x);
			return maxX - minX;
		}
		return 0;
	}

	/** The area of the box spanned by the corners, as width times height. */
	public final int area() {
		return getWidth() * getHeight();
	}

	private static int min4(final int n1, final int n2, final int n3, final int n4) {
		return Math.min(Math.min(n1, n2), Math.min(n3, n4));
	}

	private static int max4(final int n1, final int n2, final int n3, final int n4) {
		return Math.max(Math.max(n1, n2), Math.max(n3, n4));
	}

	public final int getHeight() {
		if (topLeft != null && topRight != null && bottomLeft != null && bottomRight != null) {
			final int minY = min4(topLeft.y, bottomLeft.y, topRight.y, bottomRight.y);
			final int maxY = max4(topLeft.y, bottomLeft.y, topRight.y, bottomRight.y);
			return maxY - minY;
		}
		return 0;
	}

	public final String toString() {
		return "topleft = " + topLeft + "; topRight = " + topRight + "; bottomLeft = " + bottomLeft + "; bottomRight = " + bottomRight;
	}

	/**
	 * Orders by ascending pointCount.
	 */
	public final int compareTo(final @NotNull Object o) {
		return pointCount - ((RecognizedQuad) o).pointCount;
	}
}
