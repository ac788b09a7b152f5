/*
 * Boolean column for a user's coordinator flag; only a global coordinator may edit it, and only on
 * rows that are neither hidden nor person-linked. Setting the flag to true also gives the user the
 * MANAGE area role.
 */
package SourceFile;

final class CoordinatorAreaColumn
		extends TableColumn2 {

	private UserTableModel owner;

	CoordinatorAreaColumn(UserTableModel outer) {
		this.owner = outer;
	}

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("tablemodeluser.coordinator.area");
	}

	@Override
	public final boolean isEditable() {
		return owner.globalCoordinator;
	}

	@Override
	public final boolean isCellEditable(int row) {
		if (owner.globalCoordinator
				&& !owner.getUser(row).isHidden()
				&& !owner.getUser(row).isPersonLinked()) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public final Class getType() {
		return Boolean.class;
	}

	@Override
	public final String formatCell(int row, Object value) {
		// For the row of the logged-in user a message text is returned; every other row gets null.
		if(owner.getUser(row).equals(AppContext.getUser())) {
			return Messages.getDefaultMessage("tabelmodeluser.colcoord.er.dontdigyourowngrave");
		}
		return null;
	}

	@Override
	public final void setRawValue(Object value, int row) {
		boolean newCoordinator = (Boolean) value;
		owner.getUser(row).setCoordination(newCoordinator);
		// Clearing the flag leaves the area role as it was.
		if (newCoordinator) {
			owner.getUser(row).setAreaRole(AreaRole.MANAGE);
		}
	}

	@Override
	public final Object getValue(int row) {
		return owner.getUser(row).isCoordination();
	}

}
