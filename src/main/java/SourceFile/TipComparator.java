/*
 * Orders tips by their labels using case-sensitive String.compareTo; a null label makes the
 * comparison throw.
 */
package SourceFile;

import java.util.Comparator;

final class TipComparator implements Comparator {

	private TipsPanel owner;

	TipComparator(TipsPanel owner) {

		this.owner = owner;

	}

	@Override
	public final int compare(Object o1, Object o2) {

		ResultItem tip1 = (ResultItem) o1;
		ResultItem tip2 = (ResultItem) o2;

		return tip1.label.compareTo(tip2.label);

	}

}
