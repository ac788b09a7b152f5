/*
 * Table page over all courses of the current evaluation for mailing and generating tokens. It has
 * one set of actions for a single course and a matching set for a selection. It has no editor or
 * views and ignores value loading and saving. Its session listener refreshes the table when the
 * data changes.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public final class SingleTokenPage extends AbstractTableView {
	private AbstractEventTableModel table8;
	private List actions;
	private List tokenActions;

	@Override
	public final AbstractModelEditor getEditModel() {
		return null;
	}

	@Override
	public final List getViewList() {
		return null;
	}

	@Override
	public final BaseTableModel getTableModel() {
		if (table8 == null) {
			// Created on first request; reloadData only swaps the items of this existing model.
			table8 = new TokenMailTableModel(Course2.findAll(AppContext.getCurrentEvaluation()));
		}
		return table8;
	}

	@Override
	public final void reloadData() {
		table8.setItems(Course2.findAll(AppContext.getCurrentEvaluation()));
	}

	@Override
	protected final String getHeading() {
		return "Tokens f\u00fcr einzelne Veranstaltungen";
	}

	@Override
	public final String getShortTitle() {
		return "Einzeltokens";
	}

	@Override
	public final String getToolTip() {
		return "Tokens f\u00fcr einzelne Veranstaltungen";
	}

	@Override
	public final String getSectionKey() {
		return "aktionen";
	}

	@Override
	final List getSingleActions() {
		// Built once; the single and multi lists pair up in order as mail dialog, bound
		// recipients, then token creation.
		if (actions == null) {
			actions = new ArrayList();
			actions.add(new SingleVlTokenEmailDialog());
			actions.add(new ActionWrapper(new BoundRecipients()));
			actions.add(new ActionWrapper(new CreateEventTokensAction()));
		}
		return actions;
	}

	@Override
	public final List getMultiActions() {
		if (tokenActions == null) {
			tokenActions = new ArrayList();
			tokenActions.add(new MultiVlTokenEmailDialog());
			tokenActions.add(new ActionWrapper(new MultiBoundRecipients()));
			tokenActions.add(new ActionWrapper(new GenerateTokensAction()));
		}
		return tokenActions;
	}

	@Override
	protected final DataChangeListener createSessionHandle() {
		return new SingleTokenListener(this);
	}

	@Override
	public final void commitValue(Object value) {
	}

	@Override
	public final void loadValue(Object value) {
	}
}
