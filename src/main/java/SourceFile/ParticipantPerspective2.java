/*
 * Table perspective for editing the participants of the current evaluation, with multi-selection,
 * a lazily created ParticipantEditor and ParticipantTableModel, and two confirmed bulk actions.
 * reloadData fills the table model, and reset refreshes columns and table while keeping the
 * selection. Both need getTableModel to have run first, and reset with nothing selected also needs
 * getEditModel. commitValue shows a record in the editor, and loadValue copies the editor's values
 * back into a record and saves it.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Perspective for managing the participants.
 * </p>
 */
public final class ParticipantPerspective2 extends AbstractTableView {

	/**
	 * The AbstractModelEditor instance.
	 */
	private ParticipantEditor personEditor;

	/**
	 * The Table model.
	 */
	private ParticipantTableModel actionHandler;

	/**
	* Delete actions for this perspective.
	*/
	private List confirmations;

	/**
	 * Create and cache EditModel instance.
	 */
	@Override
	public final AbstractModelEditor getEditModel() {
		// The editor is created on the first call and the same instance is returned afterwards.
		ParticipantEditor personEditor = this.personEditor;
		if (null == personEditor) {
			this.personEditor = new ParticipantEditor();
		}
		return this.personEditor;
	}

	/**
	 * No view list here.
	 */
	@Override
	public final List getViewList() {
		return null;
	}

	/**
	 * Multi view enabled for this perspective.
	 */
	@Override
	protected final boolean isSingleSelectionMode() {
		return false;
	}

	@Override
	protected final List getMultiActions() {
		List items;
		// Both actions are built once and wrapped in ConfirmationDialog, so every call returns the
		// same list and each action asks for confirmation before it runs.
		if ((items = this.confirmations) == null) {
			this.confirmations = new ArrayList();
			items = this.confirmations;
			// Deletes each selected participant through a DeleteDataTask; its second text is the
			// notice for participants who have already taken part in a wave.
			items.add(new ConfirmationDialog(new ForEachAction(new DeleteDataTask("Befragte", "Mindestens eine(r) der Befragten hat bereits an einer Welle teilgenommen.")), "Folgende Befragte unwiderruflich löschen?", "Bestätigen"));
			// Its confirmation text names first name, last name and every column except the
			// pseudonym as the data to be erased.
			items.add(new ConfirmationDialog(new PersonalDataDeleteAction(), "<html><h2>Personenbezogene Daten löschen</h2><p>Folgende Einträge werden dauerhaft gelöscht: Vorname, Name sowie alle Spalten bis auf das Pseudonym.</p><p>Sollen diese Daten folgender Befragter wirklich gelöscht werden?</p></html>", "Wirklich löschen?"));
		}
		return this.confirmations;
	}

	@Override
	public final BaseTableModel getTableModel() {
		ParticipantTableModel actionHandler;
		// Same lazy caching as the editor: one table model per perspective.
		if ((actionHandler = this.actionHandler) == null) {
			this.actionHandler = new ParticipantTableModel();
		}
		return this.actionHandler;
	}

	@Override
	protected final DataChangeListener createSessionHandle() {
		return null;
	}

	/**
	 * Reload the data.
	 */
	@Override
	public final void reloadData() {
		// Depends on getTableModel having created actionHandler; before that, this dereferences
		// null.
		actionHandler.setParticipants(ParticipantRecord.listByProject(AppContext.getCurrentEvaluation()));
	}

	/**
	 * Refreshes the table and keeps the current selection.
	 */
	@Override
	public final void reset() {
		// The selection is read before the table is rebuilt, so the same record can be selected
		// again afterwards.
		ParticipantRecord object = (ParticipantRecord) this.getValue();
		actionHandler.refreshColumns();
		removeUnknownColumns();
		this.refreshTable();
		super.reset();
		// With nothing selected, the editor is laid out again instead; this uses personEditor, so
		// getEditModel must have run.
		if (object == null) {
			this.personEditor.relayout(true);
			return;
		}
		this.selectObject(object);
	}

	@Override
	protected final String getTitle() {
		return Messages.getDefaultMessage("questorpro.participantpersp.ti", new Object[0]);
	}

	@Override
	public final String getId() {
		return Messages.getDefaultMessage("questorpro.participantpersp.bt", new Object[0]);
	}

	@Override
	public final String getFullTitle() {
		return Messages.getDefaultMessage("questorpro.participantpersp.ti", new Object[0]);
	}

	@Override
	public final String getRequiredPermission() {
		return "aendern";
	}

	@Override
	public final void commitValue(Object value) {
		// Shows the record in the editor; any value that is not a ParticipantRecord throws
		// ClassCastException here.
		ParticipantRecord participant = (ParticipantRecord) value;
		personEditor.setItemObject(participant);
	}

	/**
	 * Builds a participant from the editor's current values with a null token, copies them into
	 * the given record and saves that record.
	 */
	@Override
	public final void loadValue(Object value) {

		((ParticipantRecord) value).copyFrom(personEditor.createParticipant((Token) null));
		((ParticipantRecord) value).save();
	}

}
