package SourceFile;

import java.util.Comparator;

/**
 * Orders RecognizedQuad objects by ascending area, height times width, so after sorting the
 * largest quad is last, which is where locatePoint takes it from.
 */
final class QuadAreaComparator implements Comparator {

	private PiecewiseTransform owner;

	QuadAreaComparator(PiecewiseTransform transform) {
		this.owner = transform;
	}

	@Override
	public final int compare(Object x, Object y) {
		RecognizedQuad rhs = (RecognizedQuad)x;
		RecognizedQuad lhs = (RecognizedQuad)y;
		int area1 = rhs.getHeight() * rhs.getWidth();
		int area0 = lhs.getHeight() * lhs.getWidth();
		return area1-area0;
	}

}
