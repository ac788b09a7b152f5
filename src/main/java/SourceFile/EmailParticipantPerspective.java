package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Spezialperspektive zum versenden von Zugangsdaten
 * </p>
 */
public final class EmailParticipantPerspective extends AbstractTableView {
	
	/**
	 * The table model.
	 */
	private ParticipantTableModel emailAction;
	
	/**
	 * Built on the first getMultiActions call and reused afterwards, so the same dialog instance
	 * serves every call.
	 */
	private List items;
	
	
	/**
	 * No edit model for this perspective.
	 */
	@Override
	public final AbstractModelEditor getEditModel() {
		return null;
	}

	/**
	 * No view list for this perspective.
	 */
	@Override
	public final List getViewList() {
		return null;
	}

	/**
	 * Multi selection enabled for this perspective.
	 */
	@Override
	protected final boolean isSingleSelectionMode() {
		return false;
	}

	/**
	 * The send email dialog.
	 */
	@Override
	protected final List getMultiActions() {
		if (this.items == null) {
			this.items = new ArrayList();
			this.items.add(new EmailToParticipantsDialog());
		}
		return this.items;
	}

	/**
	 * Create and cache the table model.
	 */
	@Override
	public final BaseTableModel getTableModel() {
		// The model is created once and cached. reset() and reloadData() use the field directly,
		// so this method must have run before them.
		ParticipantTableModel emailAction = this.emailAction;
		if (emailAction == null) {
			this.emailAction = new ParticipantTableModel();
		}
		return this.emailAction;
	}

	/**
	 * Refreshes the table and keeps the current selection.
	 */
	@Override
	public final void reset() {
		// Remembers the selected participant before the table refresh, so the selection can be
		// restored afterwards. Nothing is selected if nothing was selected before.
		ParticipantRecord value = (ParticipantRecord) this.getValue();
		this.emailAction.refreshColumns();
		this.removeUnknownColumns();
		this.refreshTable();
		// The inherited reset runs after the columns and rows are refreshed and before the
		// selection is restored.
		super.reset();
		if (value != null) {
			this.selectObject(value);
		}
	}

	/**
	 * Reloads the data of this project.
	 */
	@Override
	public final void reloadData() {
		emailAction.setParticipants(ParticipantRecord.listByProject(AppContext.getCurrentEvaluation()));
	}

	@Override
	protected final String getTitle() {
		return Messages.getDefaultMessage("questorpro.participantsendemailpersp.ti", new Object[0]);
	}

	@Override
	public final String getId() {
		return Messages.getDefaultMessage("questorpro.participantsendemailpersp.bt", new Object[0]);
	}

	@Override
	public final String getFullTitle() {
		return Messages.getDefaultMessage("questorpro.participantsendemailpersp.ti", new Object[0]);
	}

	/**
	 * Empty because this perspective has no editor.
	 */
	@Override
	public final void commitValue(Object os) {

	}

	@Override
	public final void loadValue(Object os) {
	}
}
