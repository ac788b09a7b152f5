/*
 * Table page listing the course links of the current evaluation that still await confirmation. Its
 * actions confirm or retract a link, either one at a time or for a whole selection. It has no
 * editor and no extra views, and its value hooks do nothing. A session listener refreshes the
 * table when the data changes.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public final class CourseLinkApprovalPage extends AbstractTableView {
	private ConfirmLinkedCoursesTableModel table7;
	private List actions;
	private List approvalActions;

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
		// Built lazily on first request; reloadData assumes this has already happened.
		if (table7 == null) {
			table7 = new ConfirmLinkedCoursesTableModel(Course2.findUnconfirmedLinks(AppContext.getCurrentEvaluation()));
		}
		return table7;
	}

	@Override
	public final void reset() {
		refreshTable();
		repaint();
	}

	@Override
	public final void reloadData() {
		table7.setItems(Course2.findUnconfirmedLinks(AppContext.getCurrentEvaluation()));
	}

	@Override
	public final String getShortTitle() {
		return "Genehmigung";
	}

	@Override
	public final String getToolTip() {
		return "Verkn\u00fcpfung von Veranstaltungen genehmigen";
	}

	@Override
	protected final String getHeading() {
		return "Verkn\u00fcpfung genehmigen";
	}

	@Override
	final List getSingleActions() {
		// Created once and cached, so every call reuses the same wrapped action objects.
		if (actions == null) {
			actions = new ArrayList();
			actions.add(new ActionWrapper(new ConfirmLinkAction()));
			actions.add(new ActionWrapper(new RetractLinkAction()));
		}
		return actions;
	}

	@Override
	public final List getMultiActions() {
		if (approvalActions == null) {
			approvalActions = new ArrayList();
			// For multi-row selections, each single-item action is wrapped in a ForEachAction.
			approvalActions.add(new ActionWrapper(new ForEachAction(new ConfirmLinkAction())));
			approvalActions.add(new ActionWrapper(new ForEachAction(new RetractLinkAction())));
		}
		return approvalActions;
	}

	@Override
	protected final DataChangeListener createSessionHandle() {
		return new CourseLinkApprovalListener(this);
	}

	@Override
	protected final void commitValue(Object value) {
	}

	@Override
	protected final void loadValue(Object value) {
	}
}
