/*
 * Shows the short name of each user's area role as a read-only text column, reading the user
 * through UserTableModel.getUser.
 */
package SourceFile;

final class AreaRoleColumn
		extends TableColumn2 {

	private UserTableModel owner;

	AreaRoleColumn(UserTableModel outer) {
		this.owner = outer;
	}

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("tablemodeluser.arearole");
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final Object getValue(int row) {
		AreaRole role = owner.getUser(row).getAreaRole();
		return role.shortName;
	}

}
