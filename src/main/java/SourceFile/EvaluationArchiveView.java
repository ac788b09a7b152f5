/*
 * Lists the evaluations returned by Evaluation.loadAll(true, current user) in an
 * EvaluationTableModel and offers actions for one or for several selected rows. For one row it
 * offers deleting and, after a confirmation, taking the evaluation out of the archive. For several
 * rows it offers the same two, with deletion wrapped in ForEachAction. The model and both action
 * lists are made on first use and reused.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * manages the archived evaluations
 */

public final class EvaluationArchiveView extends AbstractTableView {

	private EvaluationTableModel panel;
	private List confirmations;
	private List listItems;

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
		if (listItems == null) {
			listItems = new ArrayList();
			
			listItems.add(new ActionWrapper(new ForEachAction(new DeleteNonOpenedEvaluationTask())));
			listItems.add(new ActionConfirmationDialog(new UnarchiveEvalAction(false), "Folgende Evaluationen aus dem Archiv holen?", "Bestätigen"));
		}
		return listItems;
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
		// Loads again for the user who is current now and replaces the model's evaluations.
		panel.setEvaluations(Evaluation.loadAll(true, AppContext.getUser()));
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
			panel = new EvaluationTableModel(Evaluation.loadAll(true, AppContext.getUser()));
			// Sorting is switched off for this model.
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
