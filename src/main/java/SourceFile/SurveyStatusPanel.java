/*
 * Table view of all courses of the current evaluation, with survey statistics and multi-selection
 * actions. The action list is built once: two ResetWavesTask modes and a reload-ratings action are
 * always added, and a FillEvaluationsPage action is added in test or demo mode or when an
 * evaluation or subject label, or the evaluation name, contains "schulung". Subclasses can
 * override createViewSwitcher and getTableModel. Before calling the superclass, refreshMulti and
 * reset both refresh the table, and reset also removes unknown columns.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SurveyStatusPanel extends AbstractTableView {
	static {
		Logger.getLogger(SurveyStatusPanel.class);
	}

	protected SurveyStatusTableModel tableModel;
	private List actions;

	@Override
	protected final List getMultiActions() {
		if (actions == null) {
			actions = new ArrayList();
			actions.add(new ResetWavesTask(ResetMode.DELETE_RESULTS));
			actions.add(new ResetWavesTask(ResetMode.DELETE_PAPER_RESULTS));
			actions.add(new ActionWrapper(new ReloadRatingsAction()));
			// Only offered on test systems or where a name marks a training ("schulung") setup.
			boolean showViewSwitch;
			// The decision is made only once, when the list is first built, so a later change of
			// mode, evaluation or subject does not add or remove the action.
			if (Initializer.isTestMode() || AppContext.isDemoMode()) {
				showViewSwitch = true;
			} else if (AppContext.hasOpenEvaluation() 
					&& Messages.toLowerCaseLocalized(
							AppContext.getCurrentEvaluation().getLabel(false)).contains("schulung")) {
				showViewSwitch = true;
			} else if (AppContext.hasOpenSubject() 
					&& Messages.toLowerCaseLocalized(
							AppContext.getCurrentSubject().getLabel()).contains("schulung")) {
				showViewSwitch = true;
			} else if (AppContext.getCurrentEvaluation() != null 
					&& Messages.toLowerCaseLocalized(
							AppContext.getCurrentEvaluation().getName()).contains("schulung")) {
				showViewSwitch = true;
			} else {
				showViewSwitch = false;
			}
			if (showViewSwitch) {
				actions.add(new FillEvaluationsPage(createViewSwitcher()));
			}
		}

		return actions;
	}

	/**
	 * Passed to FillEvaluationsPage. It is false here, and subclasses may override it.
	 */
	protected boolean createViewSwitcher() {
		return false;
	}

	@Override
	protected final AbstractModelEditor getEditModel() {
		return null;
	}

	@Override
	protected final List getViewList() {
		return null;
	}

	@Override
	protected BaseTableModel getTableModel() {
		// Created when first needed. reloadData uses the field directly, so getTableModel must
		// have run before it.
		if (tableModel == null) {
			tableModel = new SimpleSurveyStatistics(Course2.findAll(AppContext.getCurrentEvaluation()));
		}

		return tableModel;
	}

	@Override
	protected final DataChangeListener createSessionHandle() {
		return null;
	}

	@Override
	protected final void refreshMulti() {
		refreshTable();
		super.refreshMulti();
	}

	@Override
	public final void reset() {
		removeUnknownColumns();
		refreshTable();
		super.reset();
	}

	@Override
	protected final void reloadData() {
		tableModel.setData(Course2.findAll(AppContext.getCurrentEvaluation()));
	}

	@Override
	protected final String getTitle() {
		return Messages.getDefaultMessage("questorpro.surveystatusview.ti");
	}

	@Override
	public final String getId() {
		return Messages.getDefaultMessage("questorpro.surveystatusview.cat.ti");
	}

	@Override
	public final String getName6() {
		return Messages.getDefaultMessage("questorpro.surveystatusview.tt");
	}

	@Override
	protected final boolean isSingleSelectionMode() {
		return false;
	}

	@Override
	protected final void commitValue(Object invalidComponents) {
	}

	@Override
	protected final void loadValue(Object invalidComponents) {
	}
}
