/*
 * Lists all users in a table whose model is built lazily from User.getAll and refilled on reload.
 * Multiple rows can be selected. Only with full access does getMultiActions return a delete task
 * behind a confirmation dialog; otherwise it returns null. The view provides no edit model or view
 * list, and commitValue and loadValue do nothing.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of the program's user accounts. With full access, accounts can be deleted from here.
 */
public final class UserView extends AbstractTableView {

	private UserTableModel panel;
	private final boolean fullAccess;
	private List actions;

	public UserView(boolean fullAccess) {
		super(false);
		this.fullAccess = fullAccess;
		init();
	}

	@Override
	public final AbstractModelEditor getEditModel() {
		return null;
	}

	@Override
	public final List getViewList() {
		return null;
	}

	@Override
	protected final boolean isSingleSelectionMode() {
		return false;
	}

	@Override
	protected final List getMultiActions() {
		// The list is built on the first request and then reused.
		if (actions == null && fullAccess) {
			actions = new ArrayList(1);
			actions.add(new ActionConfirmationDialog(new DeleteDataTask("Benutzer",
					"Mindestens einer dieser Benutzer kann nicht gel\u00f6scht werden."),
					"Folgende Benutzer unwiderruflich l\u00f6schen?", "Nachfrage"));
		}
		return actions;
	}

	@Override
	public final BaseTableModel getTableModel() {
		if (panel == null) {
			panel = new UserTableModel(User.getAll());
		}
		return panel;
	}

	/**
	 * The users are read again.
	 */
	@Override
	public final void reloadData() {
		// Relies on getTableModel having run first, since panel is only created there.
		panel.setUsers(User.getAll());
		panel.fireTableDataChanged();
	}

	@Override
	public final void commitValue(Object value) {
	}

	@Override
	public final void loadValue(Object value) {
	}

	@Override
	protected final String getPageTitle() {
		return "Benutzer verwalten";
	}

	@Override
	public final String getCategoryTitle() {
		return "Benutzer";
	}

	@Override
	public final String getDescription() {
		return getPageTitle();
	}
}
