/*
 * Last-login column of the user table: the millisecond timestamp stored on each user is shown as a
 * Date.
 */
package SourceFile;

import java.util.Date;

final class UserLastLoginColumn
		extends TableColumn2 {

	private UserTableModel owner;

	UserLastLoginColumn(UserTableModel outer) {
		this.owner = outer;
	}

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("tablemodeluser.lastlogin");
	}

	@Override
	public final Class getType() {
		return Date.class;
	}

	@Override
	public final Object getValue(int row) {
		Long value = owner.getUser(row).getLastLogin();
		// If no login is recorded, the cell value is null rather than a Date.
		if (value != null) {
			return new Date(value.longValue());
		}
		else {
			return null;
		}
	}

}
