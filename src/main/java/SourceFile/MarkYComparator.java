/*
 * Orders Mark objects by ascending y, so PiecewiseTransform sorts its marks top to bottom; equal y
 * gives 0.
 */
package SourceFile;

import java.util.Comparator;

final class MarkYComparator implements Comparator {

	private PiecewiseTransform owner;

	MarkYComparator(PiecewiseTransform transform) {
		owner = transform;
	}

	@Override
	public final int compare(Object t1, Object t2) {
		Mark m1;
		Mark m2;
		double dbl;
		if ((dbl = (m1 = (Mark) t1).y - (m2 = (Mark) t2).y) < 0)
			return -1;
		return dbl > 0 ? 1 : 0;
	}
}
