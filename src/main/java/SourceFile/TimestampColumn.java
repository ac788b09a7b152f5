/*
 * Shows a log entry's timestamp as formatted date text and sorts it with a TimestampComparator,
 * since plain string order would not follow time order.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Comparator;
import java.util.Date;

final class TimestampColumn
		extends TableColumn2 {

	private final Comparator comparator;

	private UserLogTableModel owner;

	TimestampColumn(UserLogTableModel outer) {
		this.comparator = new TimestampComparator(this);
		this.owner = outer;
	}

	@Override
	public final String getTitle() {
		return "Zeitpunkt";
	}

	@Override
	public final Comparator getComparator() {
		return comparator;
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final Object getValue(int row) {
		// The timestamp goes into new Date(long), so it is read as milliseconds since the epoch.
		return Stuff.formatDateTime(new Date(owner.getLogEntry(row).getTimestamp()));
	}

}
