/*
 * Table view that lists every course of the current evaluation so results can be sent by email.
 * The table model and both action lists are built on first request and then cached. reloadData
 * reads the courses again into that same model. A single sub-view, LecturerMailTab, is given this
 * tab so it can read the selected course. An EvaluationMailUpdateHandler refreshes the table when
 * courses change.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Reiter zum Versenden der Auswertungen per E-Mail.
 */
public final class EvaluationMailTab extends AbstractTableView {
	private AbstractEventTableModel model;
	private List  singleActions;
	private List  multiActions;

	@Override
	public final AbstractModelEditor getEditModel() {
		return null;
	}

	@Override
	protected final List getViewList() {
		final List list;
		(list = new ArrayList(1)).add(new LecturerMailTab(this));

		return list;
	}

	@Override
	final List getSingleActions() {
		if (singleActions == null) {
			singleActions = new ArrayList(1);
			singleActions.add(new ResultEmailSingleVlDialog());
		}

		return singleActions;
	}

	@Override
	public final List getMultiActions() {
		if (multiActions == null) {
			multiActions = new ArrayList(1);
			multiActions.add(new ResultEmailMultiVaDialog());
		}

		return multiActions;
	}

	@Override
	public final BaseTableModel getTableModel() {
		if (model == null) {
			model = new ResultsMailTableModel(
					Course2.findAll(AppContext.getCurrentEvaluation()));
		}

		return model;
	}

	@Override
	protected final DataChangeListener createSessionHandle() {
		return new EvaluationMailUpdateHandler(this);
	}

	@Override
	public final void reloadData() {
		// Precondition: getTableModel has already run, because model is used here without a null
		// check.
		final AbstractEventTableModel _model;
		(_model = model).setRows(
				Course2.findAll(AppContext.getCurrentEvaluation()));
	}

	@Override
	protected final String getTitle() {
		return "Auswertung versenden";
	}

	@Override
	public final String getId() {
		return "Auswertung";
	}

	@Override
	public final String getToolTip() {
		return "Auswertung per E-Mail versenden";
	}

	@Override
	public final void commitValue(final Object obj) {
		;
	}

	@Override
	public final void loadValue(final Object obj) {
		;
	}
}
