package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Admin table of the secretariats of the current subject: the selected secretariat is renamed in
 * the edit panel; one that no person belongs to can be deleted.
 */
public final class SecretariatAdminPanel extends AbstractTableView {

	private SecretariesTableModel tableModel;
	private SecretariatPanel editor;
	private List singleActions;

	@Override
	protected final String getTitle() {
		return "Sekretariate verwalten";
	}

	@Override
	public final String getCategoryTitle() {
		return "Sekretariate";
	}

	@Override
	public final String getDescription() {
		return "Sekretariate umbenennen und l\u00f6schen";
	}

	@Override
	public final AbstractModelEditor getEditModel() {
		if (editor == null) {
			editor = new SecretariatPanel();
		}
		return editor;
	}

	@Override
	public final List getViewList() {
		return null;
	}

	@Override
	final List getSingleActions() {
		if (singleActions == null) {
			singleActions = new ArrayList(1);
			singleActions.add(new ConfirmationDialog(new DeleteDataTask("Sekretariat",
					"Diesem Sekretariat sind noch Personen zugeordnet."),
					"Sekretariat \"$$\" wirklich l\u00f6schen?", "Wirklich l\u00f6schen?"));
		}
		return singleActions;
	}

	@Override
	public final BaseTableModel getTableModel() {
		if (tableModel == null) {
			tableModel = new SecretariesTableModel(Secretariat.listForSubject(AppContext.getCurrentSubject()));
		}
		return tableModel;
	}

	@Override
	protected final void reloadData() {
		if (tableModel != null) {
			tableModel.setRows(Secretariat.listForSubject(AppContext.getCurrentSubject()));
		}
	}

	/**
	 * Shows the secretariat in the edit panel.
	 */
	@Override
	public final void commitValue(Object value) {
		getEditModel();
		if (value instanceof Secretariat) {
			editor.setData((Secretariat) value);
		} else {
			editor.resetEditor();
		}
	}

	/**
	 * Writes the new name into the secretariat and saves it.
	 */
	@Override
	public final void loadValue(Object value) {
		if (!(value instanceof Secretariat) || editor == null || editor.getHint() != null) {
			return;
		}
		Secretariat secretariat = (Secretariat) value;
		secretariat.setLocation(editor.createPartData().getLocation());
		secretariat.writeChanges();
	}
}
