/*
 * Month combo entry that pairs a display label with a Calendar month number. Equality looks only
 * at the number, so a label-less MonthItem(month) finds the labelled entry; toString gives the
 * label that is shown.
 */
package SourceFile;

/**
 * MonthItem
 *
 */
final class MonthItem {
	private String label;
	int month;

	/**
	 * Konstruktor
	 * @param month Monat
	 */
	public MonthItem(int month) {
		this(null, month);
	}

	/**
	 * Konstruktor
	 * @param label String
	 * @param month Monat
	 */
	public MonthItem(String label, int month) {
		this.label = label;
		this.month = month;
	}

	@Override
	public final String toString() {
		return label;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null || getClass() != other.getClass()) {
			return false;
		}
		MonthItem monthItem = (MonthItem)other;
		if (month != monthItem.month) {
			return false;
		} else {
			return true;
		}
	}
}
