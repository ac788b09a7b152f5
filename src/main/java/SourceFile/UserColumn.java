/*
 * Read-only text column showing the display name of each user-log entry, reached through
 * UserLogTableModel.getLogEntry.
 */
package SourceFile;

final class UserColumn
		extends TableColumn2 {

	private UserLogTableModel owner;

	UserColumn(UserLogTableModel outer) {
		this.owner = outer;
	}

	@Override
	public final String getTitle() {
		return "Benutzer";
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final Object getValue(int row) {
		return owner.getLogEntry(row).getDisplayName();
	}

}
