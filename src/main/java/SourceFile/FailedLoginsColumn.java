/*
 * Sortable integer column with each user's failed login count; UserTableModel adds it only when
 * the PASSWORD_POLICIES feature is enabled.
 */
package SourceFile;

final class FailedLoginsColumn
		extends TableColumn2 {

	private UserTableModel owner;

	FailedLoginsColumn(UserTableModel outer) {
		this.owner = outer;
	}

	@Override
	public final String getTitle() {
		return "Fehlgeschlagene Logins";
	}

	@Override
	public final Class getType() {
		return Integer.class;
	}

	@Override
	public final boolean isSortable() {
		return true;
	}

	@Override
	public final Object getValue(int row) {
		return owner.getUser(row).getFailedLogins();
	}

}
