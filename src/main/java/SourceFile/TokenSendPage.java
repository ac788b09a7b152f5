/*
 * Table view that lists every course of the current evaluation so tokens can be sent by email. It
 * offers actions for a single course and for several. The action lists and the model are built on
 * first use and cached. reloadData reads the courses again into the existing model, so
 * getTableModel must run first. When Feature.SEMIRO is enabled, a token action from the SEMIRO_ID
 * family is added to each list.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

public final class TokenSendPage extends AbstractTableView {
	private AbstractEventTableModel model;
	private List                    singleActions;
	private List                    multiActions;

	@Override
	public final AbstractModelEditor getEditModel() {
		return null;
	}

	@Override
	public final List getViewList() {
		return null;
	}

	@Override
	final List getSingleActions() {
		if (singleActions == null) {
			singleActions = new ArrayList(2);
			singleActions.add(new SingleVlTokenEmailDialog());
			singleActions.add(new ActionItem(new BoundRecipients()));
			// The feature is checked only when the list is first built, so enabling it later
			// leaves the cached list unchanged.
			if (Initializer.isFeatureEnabled(Feature.SEMIRO)) {
				singleActions
						.add(new ActionItem(new SemiroTokenSingleAction(this)));
			}
		}

		return singleActions;
	}

	@Override
	public final List getMultiActions() {
		if (multiActions == null) {
			multiActions = new ArrayList(2);
			multiActions.add(new MultiVlTokenEmailDialog());
			multiActions.add(new ActionItem(new MultiBoundRecipients()));
			if (Initializer.isFeatureEnabled(Feature.SEMIRO)) {
				multiActions
						.add(new ActionItem(new SemiroTokenListAction(this)));
			}
		}

		return multiActions;
	}

	@Override
	public final BaseTableModel getTableModel() {
		if (model == null) {
			model = new TokenMailTableModel(
					Course2.findAll(AppContext.getCurrentEvaluation()));
		}
		return model;
	}

	@Override
	public final void reloadData() {
		final AbstractEventTableModel _model;
		(_model = model).setRows(
				Course2.findAll(AppContext.getCurrentEvaluation()));
	}

	@Override
	protected final String getTitle() {
		return "Tokens versenden";
	}

	@Override
	public final String getId() {
		return "Tokens";
	}

	@Override
	public final String getToolTip() {
		return "Tokens per E-Mail versenden";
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
