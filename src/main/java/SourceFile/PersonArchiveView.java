/*
 * Lists persons from Person.loadAll(true, current user) in a ParticipantTableModel2 and lets
 * several selected ones be deleted for good or taken out of the archive, each after a
 * confirmation. The model is built on first use, and reloadData loads the persons again.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * table which lists archived persons
 */
public final class PersonArchiveView extends AbstractTableView {

	private List confirmations;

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
		if (confirmations == null) {
			confirmations = new ArrayList();
			
			// The delete task gets the message shown when a person is still a lecturer or tutor.
			confirmations.add(new ActionConfirmationDialog(new DeleteDataTask("Personen", "Mindestens eine dieser Personen ist noch DozentIn oder ÜbungsleiterIn"), "Folgende Personen wirklich unwiderruflich löschen?", "Nachfrage"));
			
			confirmations.add(new ActionConfirmationDialog(new FetchPersonAction(), "Folgende Personen aus dem Archiv holen?", "Nachfrage"));
		}
		return confirmations;
	}
	
	@Override
	public final BaseTableModel getTableModel() {
		if (panel == null) {
			panel = new ParticipantTableModel2(Person.loadAll(true, AppContext.getUser()));
			// Sorting is switched off for this model.
			panel.sortable = false;
		}
		return panel;
	}

	private ParticipantTableModel2 panel;

	@Override
	protected final void reloadData() {
		// Uses the user who is current now and replaces the model's rows.
		panel.setRows(Person.loadAll(true, AppContext.getUser()));
	}

	@Override
	protected final String getPageTitle() {
		return "Personen im Archiv verwalten";
	}

	@Override
	public final String getCategoryTitle() {
		return "Personen";
	}
	
	@Override
	public final String getDescription() {
		return "Personen im Archiv verwalten";
	}
	
	@Override
	public final void commitValue(Object course) {
	}

	@Override
	public final void loadValue(Object selected) {
	}

}
