/*
 * Table view of all courses of the current evaluation, with multi-selection and one multi-action:
 * a wrapped OverdueMailAction. It has no edit model or view list, and commitValue and loadValue do
 * nothing.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public final class OverdueNotificationPanel extends AbstractTableView {
	private AbstractEventTableModel tableModel;
	private List actions;

	@Override
	public final AbstractModelEditor getEditModel() {
		return null;
	}

	@Override
	public final List getViewList() {
		return null;
	}

	@Override
	public final List getMultiActions() {
		// Built on the first call and reused afterwards, so every call returns the same list and
		// the same action instance.
		if (actions == null) {
			actions = new ArrayList<>(1);
			actions.add(new ActionWrapper(new OverdueMailAction(this)));
		}

		return actions;
	}

	@Override
	protected final boolean isSingleSelectionMode() {
		return false;
	}

	@Override
	public final BaseTableModel getTableModel() {
		// Built on first request. reloadData uses the field without this check, so getTableModel
		// must have run before reloadData.
		if (tableModel == null) {
			tableModel = new LaggardsMailTableModel(
						Course2.findAll(AppContext.getCurrentEvaluation())
					);
		}
		return tableModel;
	}

	@Override
	public final void reloadData() {
		tableModel.setData(
				Course2.findAll(AppContext.getCurrentEvaluation())
				);
	}

	@Override
	protected final String getTitle() {
		return "Säumige benachrichtigen";
	}

	@Override
	public final String getId() {
		return "Säumige";
	}

	@Override
	public final String getName6() {
		return "Säumige per E-Mail benachrichtigen";
	}

	@Override
	public final void commitValue(Object object) {
	}

	@Override
	public final void loadValue(Object object) {
	}
}
