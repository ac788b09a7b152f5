/*
 * Page that lists all courses of the current evaluation with their universal tokens and lets
 * several rows be selected. The multi-selection actions create, deactivate or delete tokens, and
 * the only side panel is the token editor. The table model is created lazily from Course2.findAll,
 * and reloadData refills it with a fresh query.
 */
package SourceFile;

import java.util.LinkedList;
import java.util.List;

public final class EventUniversalTokenPage extends AbstractTableView {
	private UniversalTokenTableModel model;
	private List multiActions;

	protected AbstractModelEditor getEditModel() {
		return null;
	}
	protected List getViewList() {
		List views = new LinkedList();
		views.add(new EventTokenConfigPanel(this));
		return views;
	}

	protected BaseTableModel getTableModel() {
		// The model is created once; reloadData later replaces its rows without creating a new
		// model.
		if(model == null){
			Evaluation ev = AppContext.getEvaluation();
			List tables = Course2.findAll(ev);
			model = new UniversalTokenTableModel(tables);
		}
		return model;
	}
	protected void reloadData() {
		// Expects getTableModel to have run first, because model stays null until then.
		model.setRows2(Course2.findAll(AppContext.getEvaluation()));
	}

	@Override
	protected List getMultiActions() {
		if(multiActions == null) {
			multiActions = new LinkedList();
			multiActions.add(new EventTokenJob());
			multiActions.add(new ActionWrapper(new DeactivateTokensAction()));
			multiActions.add(new ActionWrapper(new DeleteTokensAction()));
		}
		return multiActions;
	}

	protected String getTitle() {
		return "Veranstaltungsuniversaltoken";
	}

	public String getName() {
		return "Universaltoken";
	}
	public String getDescription() {
		return getTitle();
	}
	@Override
	public String getActionVerb() {
		return "aendern";
	}

	/**
	 * The page has no edit model (getEditModel returns null), so there is nothing to commit or
	 * load.
	 */
	protected void commitValue(Object value) {}
	protected void loadValue(Object value) {}

	@Override
	protected boolean isSingleSelectionMode() {
		return false;
	}

	@Override
	public void reset() {
		super.reset();
	}

}
