/*
 * Lists all users from User.getAll in a SupervisorTableModel for viewing; there is no edit model,
 * and loading or committing values does nothing. The UserManagementRefresher made as the session
 * handle refreshes the table on user changes, and reloadData fetches all users again.
 */
package SourceFile;

import java.util.List;

/**
 * shows the data of the application's users
 */

public final class UserManagementView extends AbstractTableView {

	private SupervisorTableModel panel;
	
	@Override
	public final AbstractModelEditor getEditModel() {
		return null;
	}

	@Override
	public final List getViewList() {
		return null;
	}
	
	@Override
	public final void reloadData() {
		// Fetches every user again and replaces the model's rows.
		panel.setSupervisors(User.getAll());
	}

	@Override
	public final void commitValue(Object user) {
	}

	@Override
	public final void loadValue(Object selected) {
	}

	@Override
	public final BaseTableModel getTableModel() {
		if (panel == null) {
			panel = new SupervisorTableModel(User.getAll());
		}
		return panel;
	}

	@Override
	public final String getCategoryTitle() {
		return "Anwender";
	}
	
	@Override
	public final String getDescription() {
		return "Daten der Anwender sehen";
	}

	
	@Override
	protected final String getPageTitle() {
		return "Benutzerverwaltung";
	}
	
	@Override
	protected final DataChangeListener createSessionHandle() {
		return new UserManagementRefresher(this);
	}


}
