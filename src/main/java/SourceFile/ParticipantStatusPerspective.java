package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Menu tree entry perspective for showing the status table.
 * </p>
 */
public final class ParticipantStatusPerspective extends
		AbstractTableView {

	/**
	 * The table model.
	 */
	ParticipantStatusTableModel tableModel;

	private List items;

	
	/**
	 * No edit model for this perspective.
	 */
	@Override
	public final AbstractModelEditor getEditModel() {
		return null;
	}

	/**
	 * Multi selection enabled for this perspective.
	 */
	@Override
	protected final boolean isSingleSelectionMode() {
		return false;
	}

	@Override
	public final List getViewList() {
		return null;
	}

	/**
	 * Actions for the selected participants.
	 */
	@Override
	protected final List getMultiActions() {
		if (null == this.items) {
			this.items = new ArrayList();
			this.items.add(new StatusExportAction());
			this.items.add(new EmailToParticipantsDialog());
		}
		return this.items;
	}

	/**
	 * Create and cache table model.
	 */
	@Override
	public final BaseTableModel getTableModel() {
		// Cached. reloadData and StatusFinishedListener read tableModel directly, so this method
		// must have run first.
		ParticipantStatusTableModel tableModel = this.tableModel;
		if (null == tableModel) {
			this.tableModel = new ParticipantStatusTableModel();
		}
		return this.tableModel;
	}

	/**
	 * Reload the data.
	 */
	@Override
	public final void reloadData() {
		tableModel.setParticipants(ParticipantRecord.listByProject(AppContext.getCurrentEvaluation()));
	}

	
	@Override
	public final void reset() {
		// Always throws. Refreshing goes through LoadStatusTask, whose finished listener calls
		// superReset instead.
		throw new UnsupportedOperationException("This class uses a activateAction");
	}

	@Override
	public final BackgroundTask getParentNode() {
		// The task and its finished listener are created once and reused for every later load.
		if (this.loadTask == null) {
			loadTask = new LoadStatusTask();
			this.loadTask.setFinishedListener(new StatusFinishedListener(this));
		}
		return this.loadTask;
	}

	@Override
	protected final String getTitle() {
		return Messages.getDefaultMessage("questorpro.participantstatuspersp.ti", new Object[0]);
	}

	@Override
	public final String getId() {
		return Messages.getDefaultMessage("questorpro.participantstatuspersp.bt", new Object[0]);
	}

	@Override
	public final String getFullTitle() {
		return Messages.getDefaultMessage("questorpro.participantstatuspersp.ti", new Object[0]);
	}

	@Override
	public final void commitValue(Object os) {
	}

	@Override
	public final void loadValue(Object os) {
	}

	/**
	 * Runs the inherited reset, which this class itself blocks.
	 */
	final void superReset() {
		// Package-private so that StatusFinishedListener can call it once loading has finished.
		super.reset();
	}

	private BackgroundTask loadTask;
}
