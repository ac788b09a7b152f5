/*
 * Lists the archived subject areas of the current scope and offers actions on several selected
 * rows: deleting them after a confirmation, and taking them out of the archive after another. The
 * model is built on first use from Subject.loadArchived, and reloadData refills it from the same
 * call. The ArchivedAreaRefresher made as the session handle calls refreshTable when areas change.
 * There is no edit model or view list, and loading or committing a value does nothing.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * manages the archived subject areas
 */

public final class ArchivedAreaView extends AbstractTableView {

	private AreaTableModel panel;
	/**
	 * Passed to the model as its second argument; it is never changed after construction.
	 */
	private boolean showInactive = true;
	private List confirmations;
	
	public ArchivedAreaView(boolean inactiveOnly) {
		super(false);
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
	protected final List getMultiActions() {
		if (confirmations == null) {
			// Built once and reused; deletion comes first, unarchiving second, and all texts come
			// from Messages keys.
			confirmations = new ArrayList(2);
			
			String areaText = Messages.getDefaultMessage("archivedareaview.area", new Object[0]);
			// The delete task gets the word for an area and the message for an area still in use.
			confirmations.add(new ActionConfirmationDialog(new DeleteDataTask(areaText, Messages.getDefaultMessage("archivedareaview.er.inuse", new Object[0])),
														 Messages.getDefaultMessage("archivedareaview.qu.deletion.confirm", new Object[0]),
														 Messages.getDefaultMessage("archivedareaview.qu.deletion.title", new Object[0])));
			confirmations.add(new ConfirmationDialog(new UnarchiveAreaAction(), Messages.getDefaultMessage("archivedareaview.qu.unarchive", new Object[0]), Messages.getDefaultMessage("generic.confirm", new Object[0])));
		}
		return confirmations;
	}
	
	@Override
	protected final boolean isSingleSelectionMode() {
		return false;
	}
	
	@Override
	protected final void refreshMulti() {
		// The table is refilled before the base refresh runs.
		refreshTable();
		super.refreshMulti();
	}

	@Override
	public final void reset() {
		// Order: drop unknown columns, refill the table, then run the base reset.
		removeUnknownColumns();
		refreshTable();
		super.reset();
	}
		
	@Override
	public final BaseTableModel getTableModel() {
		if (panel == null) {
			panel = new AreaTableModel(Subject.loadArchived(AppContext.getCurrentScope()), showInactive);
			// Sorting is switched off for this model.
			panel.sortable = false;
		}
		return panel;
	}
	
	@Override
	protected final DataChangeListener createSessionHandle() {
		return new ArchivedAreaRefresher(this);
	}

	@Override
	public final void reloadData() {
		// Reads the scope that is current now, so a changed scope shows its own archived areas; it
		// relies on the model made by getTableModel.
		panel.setRows(Subject.loadArchived(AppContext.getCurrentScope()));
	}

	@Override
	public final void commitValue(Object course) {
	}

	@Override
	public final void loadValue(Object selected) {
	}

	@Override
	protected final String getPageTitle() {
		return Messages.getDefaultMessage("archivedareaview.title", new Object[0]);
	}

	@Override
	public final String getCategoryTitle() {
		return Messages.getDefaultMessage("archivedareaview.cattitle", new Object[0]);
	}
	
	@Override
	public final String getDescription() {
		// The description is the same text as the page title.
		return getPageTitle();
	}

}
