/*
 * Lists the waves of the current evaluation in a WaveOnlineTableModel and edits their online
 * status through an OnlineStatusPanel. Several rows can be selected, and
 * SetOnlineStatusPanelAction is the single multi-selection action. The table model, the action
 * list and the editor panel are each created on first request and reused after that. loadValue and
 * commitValue cast the edited object to Course2 and pass it to the panel.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public final class OnlinePage extends AbstractTableView {
	private WaveOnlineTableModel onlineTable;
	private OnlineStatusPanel onlineHandler;
	private List onlinePanels;

	protected final BaseTableModel getTableModel() {
		if (this.onlineTable == null) {
			this.onlineTable = new WaveOnlineTableModel(
					Course2.findAll(AppContext.getCurrentEvaluation()));
		}

		return this.onlineTable;
	}

	/**
	 * Needs getTableModel to have created onlineTable first.
	 */
	protected final void reloadData() {
		this.onlineTable.setRows(Course2.findAll(AppContext.getCurrentEvaluation()));
	}

	protected final List getMultiActions() {
		if (this.onlinePanels == null) {
			this.onlinePanels = new ArrayList(2);
			this.onlinePanels.add(new SetOnlineStatusPanelAction());
		}

		return this.onlinePanels;
	}

	protected final boolean isSingleSelectionMode() {
		return false;
	}

	protected final AbstractModelEditor getEditModel() {
		if (this.onlineHandler == null) {
			this.onlineHandler = new OnlineStatusPanel();
		}

		return this.onlineHandler;
	}

	protected final List getViewList() {
		return null;
	}

	protected final DataChangeListener createSessionHandle() {
		return null;
	}

	protected final String getTitle() {
		return Messages.getDefaultMessage("questorpro.onlineview.ti", new Object[0]);
	}

	public final String getId() {
		return Messages.getDefaultMessage("questorpro.onlineview.bt", new Object[0]);
	}

	public final void reset() {
		this.refreshTable();
		super.reset();
	}

	public final String getName6() {
		return Messages.getDefaultMessage("questorpro.onlineview.ti", new Object[0]);
	}

	/**
	 * Relies on getEditModel having created onlineHandler; an object that is not a Course2 throws
	 * ClassCastException.
	 */
	protected final void loadValue(Object object) {
		Course2 course;
		this.onlineHandler.saveWave(course = (Course2) object);
	}

	protected final void commitValue(Object object) {
		Course2 course;
		this.onlineHandler.loadWave(course = (Course2) object);
	}
}
