package SourceFile;

/**
 * Refreshes the lecturer mail table when the data changes
 */
final class LecturerMailCallback extends UpdateHandler {

	private LecturerMailPanel owner;

	LecturerMailCallback(LecturerMailPanel owner) {
		this.owner = owner;
	}

	/**
	 * Any data change refreshes the whole table.
	 */
	@Override
	public final void onDataChanged() {
		owner.refreshTable();
	}
}
