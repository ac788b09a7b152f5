/*
 * Phone column of the user table: each row's number is read from and written to the row's user in
 * UserTableModel.
 */
package SourceFile;

final class UserPhoneColumn
		extends TableColumn2 {

	private UserTableModel owner;

	UserPhoneColumn(UserTableModel outer) {
		this.owner = outer;
	}

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("usereditor.phone");
	}

	/**
	 * Unlike the email and full-name columns, this column has no per-row lock for users linked to
	 * a person.
	 */
	@Override
	public final boolean isEditable() {
		return true;
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final void setRawValue(Object value, int row) {
		String phone = (String) value;
		owner.getUser(row).setPhone(phone);
	}

	@Override
	public final Object getValue(int row) {
		return owner.getUser(row).getPhone();
	}

}
