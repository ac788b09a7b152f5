/*
 * Lists archived evaluations through a QuestionnaireTableModel2 and offers actions for one or for
 * several selected rows. For one row it offers deleting and, after a confirmation, taking the
 * evaluation out of the archive. For several rows it offers the same two, with deletion wrapped in
 * ForEachAction so it runs per row. The model and both action lists are made on first use and
 * reused.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * manages the archived evaluations
 */
public final class ArchivedEvaluationsView extends AbstractTableView {

	private List confirmations;
    private List rowConfirmations;
	private QuestionnaireTableModel2 panel;

	@Override
	final List getSingleActions() {
		if (confirmations == null) {
			confirmations = new ArrayList(2);
			confirmations.add(new ActionWrapper(new DeleteNonOpenedEvaluationTask()));
			// UnarchiveEvalAction gets true here and false in the multi-row list.
			confirmations.add(new ConfirmationDialog(new UnarchiveEvalAction(true), "Evaluation \"$$\" aus dem Archiv holen?", "Bestätigen"));
		}
		return confirmations;
	}
	
	@Override
	protected final List getMultiActions() {
		if(rowConfirmations == null){
            rowConfirmations = new ArrayList();
            // ForEachAction wraps the same delete task used for a single row.
            rowConfirmations.add(new ActionWrapper(new ForEachAction(new DeleteNonOpenedEvaluationTask())));
            rowConfirmations.add(new ActionConfirmationDialog(new UnarchiveEvalAction(false), "Folgende Evaluationen aus dem Archiv holen?", "Bestätigen"));
        }
        return rowConfirmations;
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
	public final void reloadData() {
		// Reloading only sets the model's filter flag; no rows are handed in here.
		panel.setFiltered(true);
	}

	@Override
	public final void commitValue(Object course) {
	}

	@Override
	public final void loadValue(Object selected) {
	}

	@Override
	public final BaseTableModel getTableModel() {
		if (panel == null) {
			// Built with true and with sorting switched off.
			panel = new QuestionnaireTableModel2(true);
			panel.sortable = false;
		}
		return panel;
	}

	@Override
	protected final String getPageTitle() {
		return "Evaluationen im Archiv verwalten";
	}

	@Override
	public final String getCategoryTitle() {
		return "Evaluationen";
	}
	
	@Override
	public final String getDescription() {
		return "Evaluationen im Archiv verwalten";
	}

}
