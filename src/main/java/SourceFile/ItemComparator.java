/*
 * Orders legend entries by the ordinal of their type first and, within one type, by ascending
 * index.
 */
package SourceFile;

import java.util.Comparator;

final class ItemComparator implements Comparator {
	private HistogramPainter owner;

	ItemComparator(HistogramPainter owner) {
		this.owner = owner;
	}

	public final int compare(Object arg0, Object arg1) {
		LegendEntry a = (LegendEntry) arg0;
		LegendEntry b = (LegendEntry) arg1;
		return (a.type != b.type) ? (a.type.ordinal() - b.type.ordinal()) : 
			(a.index - b.index);
	}
}
