package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of the subject areas of the current scope that are not archived. Areas can be archived
 * from here; with full access they can also be deleted.
 */
public final class AreaView extends AbstractTableView {

	private AreaTableModel panel;
	private final boolean extended;
	private final boolean fullAccess;
	private List actions;

	/**
	 * @param extended   whether the note column is shown
	 * @param fullAccess whether areas may be deleted
	 */
	public AreaView(boolean extended, boolean fullAccess) {
		super(false);
		this.extended = extended;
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
		if (actions == null) {
			actions = new ArrayList(2);
			actions.add(new ConfirmationDialog(new ArchiveAreaAction(),
					"Folgende Bereiche archivieren?", "Nachfrage"));
			if (fullAccess) {
				actions.add(new ActionConfirmationDialog(new DeleteDataTask("Bereiche",
						"Mindestens einer dieser Bereiche wird noch verwendet."),
						"Folgende Bereiche unwiderruflich l\u00f6schen?", "Nachfrage"));
			}
		}
		return actions;
	}

	@Override
	public final BaseTableModel getTableModel() {
		if (panel == null) {
			panel = new AreaTableModel(Subject.loadActive(AppContext.getCurrentScope()), extended);
		}
		return panel;
	}

	/**
	 * Refreshes this table whenever areas change, so a deleted area (which has no id any more) is
	 * not painted again.
	 */
	@Override
	protected final DataChangeListener createSessionHandle() {
		return new ArchivedAreaRefresher(this);
	}

	@Override
	public final void reloadData() {
		panel.setRows(Subject.loadActive(AppContext.getCurrentScope()));
	}

	@Override
	public final void commitValue(Object value) {
	}

	@Override
	public final void loadValue(Object value) {
	}

	@Override
	protected final String getPageTitle() {
		return "Bereiche verwalten";
	}

	@Override
	public final String getCategoryTitle() {
		return "Bereiche";
	}

	@Override
	public final String getDescription() {
		return getPageTitle();
	}
}
