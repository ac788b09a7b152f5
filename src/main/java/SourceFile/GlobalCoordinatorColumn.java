/*
 * Read-only boolean column showing a user's hidden flag, the same flag UserTableModel treats as
 * global coordinator; it is added only when the logged-in user has that flag too.
 */
package SourceFile;

final class GlobalCoordinatorColumn
		extends TableColumn2 {

	private UserTableModel owner;

	GlobalCoordinatorColumn(UserTableModel outer) {
		this.owner = outer;
	}

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("tablemodeluser.coordinator.global");
	}

	@Override
	public final boolean isEditable() {
		return false;
	}

	@Override
	public final Class getType() {
		return Boolean.class;
	}

	@Override
	public final Object getValue(int row) {
		return owner.getUser(row).isHidden();
	}

}
