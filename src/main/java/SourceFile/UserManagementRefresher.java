/*
 * Refreshes the user management table whenever a user change is reported to this handler.
 */
package SourceFile;

final class UserManagementRefresher extends UpdateHandler {
	
	private UserManagementView view;

	/**
	 * constructor
	 */
	UserManagementRefresher(UserManagementView view) {
		this.view = view;
	}

	@Override
	public final void onUserChange() {
		view.refreshTable();
	}
	
}
