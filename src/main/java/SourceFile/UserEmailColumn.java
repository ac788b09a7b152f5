/*
 * Email column of the user table: each row's value is read from and written to the user that
 * UserTableModel returns for that row index.
 */
package SourceFile;

final class UserEmailColumn
		extends TableColumn2 {

	private UserTableModel owner;

	UserEmailColumn(UserTableModel outer) {
		this.owner = outer;
	}

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("usereditor.email");
	}

	@Override
	public final boolean isEditable() {
		return true;
	}

	/**
	 * Whether a cell can be edited is decided per row: users linked to a person keep their
	 * address, and only unlinked users accept an edit.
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
		String email = (String) value;
		owner.getUser(row).setEmail(email);
	}

	@Override
	public final Object getValue(int row) {
		return owner.getUser(row).getEmail();
	}

}
