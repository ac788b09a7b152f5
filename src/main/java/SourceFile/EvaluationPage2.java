/*
 * Lists the waves of the current evaluation in a WaveExportTableModel and, for a multi-row
 * selection, offers running an analysis plus two export dialogs. The model and the action list are
 * built on first request and cached. reloadData replaces the rows of the existing model, so
 * getTableModel must have run first.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public final class EvaluationPage2 extends AbstractTableView {
	private WaveExportTableModel evaluationTable;
	private List evaluationPanels;

	protected final BaseTableModel getTableModel() {
		if (this.evaluationTable == null) {
			this.evaluationTable = new WaveExportTableModel(
					Course2.findAll(AppContext.getCurrentEvaluation()));
		}

		return this.evaluationTable;
	}

	protected final void reloadData() {
		this.evaluationTable.setRows(Course2.findAll(AppContext.getCurrentEvaluation()));
	}

	protected final List getMultiActions() {
		if (this.evaluationPanels == null) {
			this.evaluationPanels = new ArrayList();
			this.evaluationPanels.add(new ActionWrapper(new RunAnalysisAction()));
			this.evaluationPanels.add(new DestilleExportDialog2());
			this.evaluationPanels.add(new DestilleExportDialog());
		}

		return this.evaluationPanels;
	}

	protected final boolean isSingleSelectionMode() {
		return false;
	}

	protected final AbstractModelEditor getEditModel() {
		return null;
	}

	protected final List getViewList() {
		return null;
	}

	protected final DataChangeListener createSessionHandle() {
		return null;
	}

	/**
	 * Refreshes this view's table first, then lets the superclass finish its own reset.
	 */
	public final void reset() {
		this.refreshTable();
		super.reset();
	}

	protected final String getTitle() {
		return "Auswertungen erzeugen";
	}

	public final String getId() {
		return "Auswertungen";
	}

	public final String getName6() {
		return "Wellen auswerten";
	}

	protected final void loadValue(Object object) {
	}

	protected final void commitValue(Object object) {
	}
}
