/*
 * Editable login-name column with maximum width 20, open only for users not linked to a person.
 * Edits are checked by TextUtils.validateUsername against the current login name and stored
 * through setName.
 */
package SourceFile;

final class UsernameColumn
		extends TableColumn2 {

	private UserTableModel owner;

	UsernameColumn(UserTableModel outer) {
		this.owner = outer;
	}

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("usereditor.username");
	}

	@Override
	public final boolean isEditable() {
		return true;
	}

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
	public final int getMaxWidth() {
		return 20;
	}

	@Override
	public final String formatCell(int row, Object value) {
		// The current login name comes from the user, and the new text is the edited value.
		return TextUtils.validateUsername(owner.getUser(row).getLoginName(), (String) value);
	}

	@Override
	public final void setRawValue(Object value, int row) {
		String username = (String) value;
		owner.getUser(row).setName(username);
	}

	@Override
	public final Object getValue(int row) {
		// The cell value is taken from getLoginName, the same value formatCell validates
		// against.
		return owner.getUser(row).getLoginName();
	}

}
