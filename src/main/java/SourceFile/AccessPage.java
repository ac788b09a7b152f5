/*
 * Lists the waves (Course2 rows) of the current evaluation in a WaveOnlineTableModel and offers
 * one single-selection action that runs ProcessWaveAction on the chosen row. The table model and
 * the action list are built lazily on first request and then reused, and reloadData and reset
 * refresh the rows in place. Title, id and name all come from the same message key.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AccessPage extends AbstractTableView {
	private WaveOnlineTableModel accessTable;
	private List accessPanels;

	/**
	 * Built once and cached, so every later call returns the same list instance.
	 */
	protected final List getSingleActions() {
		if (this.accessPanels == null) {
			this.accessPanels = new ArrayList(2);
			this.accessPanels.add(new ActionWrapper(new ProcessWaveAction()));
		}

		return this.accessPanels;
	}

	protected final String getTitle() {
		return Messages.getDefaultMessage("questorpro.accessview.ti", new Object[0]);
	}

	public final String getId() {
		return Messages.getDefaultMessage("questorpro.accessview.ti", new Object[0]);
	}

	public final String getName6() {
		return Messages.getDefaultMessage("questorpro.accessview.ti", new Object[0]);
	}

	protected final AbstractModelEditor getEditModel() {
		return null;
	}

	protected final List getViewList() {
		return null;
	}

	protected final BaseTableModel getTableModel() {
		if (this.accessTable == null) {
			this.accessTable = new WaveOnlineTableModel(
					Course2.findAll(AppContext.getCurrentEvaluation()));
		}

		return this.accessTable;
	}

	protected final DataChangeListener createSessionHandle() {
		return null;
	}

	/**
	 * Assumes getTableModel has already created accessTable; called earlier, this throws
	 * NullPointerException.
	 */
	protected final void reloadData() {
		this.accessTable.setRows(Course2.findAll(AppContext.getCurrentEvaluation()));
	}

	public final void reset() {
		this.refreshTable();
	}

	protected final void loadValue(Object object) {
	}

	protected final void commitValue(Object object) {
	}

	static {
		Logger.getLogger(AccessPage.class);
	}
}
