/*
 * Shows the answer weights of one multiple-choice question in an AnswerWeightTableModel. The
 * constructor stores the question and calls reloadData, which hands it to the model. refresh only
 * fires a data-changed event, so the weights the model already holds are shown again without
 * handing the question over. There is no session handle, binding or default view, and
 * setWeightsEnabled switches the whole table on or off.
 */
package SourceFile;

import java.util.List;

public final class WeightsView extends AbstractTableView {

	public MultipleChoiceQuestion catalog;
	public AnswerWeightTableModel view;

	public WeightsView(MultipleChoiceQuestion quickDialogResult) {
		this.catalog = quickDialogResult;
		reloadData();
	}
	
	@Override
	protected final String getPageTitle() {
		return "Antwortgewichte";
	}
	
	@Override
	public final String getCategoryTitle() {
		return "Gewichte";
	}

	@Override
	public final String getDescription() {
		return "Gewichte der Antworten festlegen";
	}
	
	@Override
	public final BaseTableModel getTableModel() {
		if (view == null) {
			// Starts with null; the question is handed in by reloadData.
			view = new AnswerWeightTableModel(null);
		}
		return view;
	}

	@Override
	protected final DataChangeListener createSessionHandle() {
		// No data change listener is made for this view.
		return null;
	}

	@Override
	protected final boolean isBindingEnabled() {
		return false;
	}

	@Override
	protected final boolean hasDefaultView() {
		return false;
	}
	
	@Override
	public final void reloadData() {
		// Passes the stored question to the model as its survey.
		view.setSurvey(catalog);
	}

	@Override
	public final void commitValue(Object subject) {
	}

	@Override
	public final void loadValue(Object course) {
	}

	@Override
	public final AbstractModelEditor getEditModel() {
		return null;
	}

	@Override
	public final void refresh() {
		redisplay();
	}

	/**
	 * Shows the current weights of the model again.
	 */
	final void redisplay() {
		view.fireTableDataChanged();
	}

	/**
	 * Whether the weights can be edited; follows the "use weights" check box.
	 */
	public final void setWeightsEnabled(boolean enabled) {
		setTableEnabled(enabled);
	}

	@Override
	public final List getViewList() {
		return null;
	}


}
