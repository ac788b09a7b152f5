/*
 * Event column of the user log table: each row shows the event type of the matching log entry in
 * UserLogTableModel.
 */
package SourceFile;

import java.util.Comparator;

final class UserLogEventColumn
		extends TableColumn2 {

	private UserLogTableModel owner;

	UserLogEventColumn(UserLogTableModel outer) {
		this.owner = outer;
	}

	@Override
	public final String getTitle() {
		return "Ereignis";
	}

	@Override
	public final Class getType() {
		return UserLogEventType.class;
	}

	/**
	 * Sorting does not rely on the values' own order; it is handed to UserLogRecord.BY_EVENT_TYPE.
	 */
	@Override
	public final Comparator getComparator() {
		return UserLogRecord.BY_EVENT_TYPE;
	}

	@Override
	public final Object getValue(int row) {
		return owner.getLogEntry(row).getEventType();
	}

}
