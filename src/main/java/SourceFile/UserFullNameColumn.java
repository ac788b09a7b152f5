/*
 * Full-name column of the user table: each row's name is read from and written to the user that
 * UserTableModel returns for that row.
 */
package SourceFile;

final class UserFullNameColumn
		extends TableColumn2 {

	private UserTableModel owner;

	UserFullNameColumn(UserTableModel outer) {
		this.owner = outer;
	}

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("usereditor.fullname");
	}

	@Override
	public final boolean isEditable() {
		return true;
	}

	/**
	 * Edits are allowed only for users not linked to a person; a linked user's row stays locked
	 * even though the column is editable.
	 */
	@Override
	public final boolean isCellEditable(int row) {
		if (!owner.getUser(row).isPersonLinked()) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final void setRawValue(Object value, int row) {
		// The value must be a String or null, as getType declares; any other type fails this cast.
		String fullname = (String) value;
		owner.getUser(row).setFullname(fullname);
	}

	@Override
	public final Object getValue(int row) {
		return owner.getUser(row).getFullname();
	}

}
