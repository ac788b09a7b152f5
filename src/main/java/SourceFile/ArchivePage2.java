/*
 * Shows the archived evaluations of the current subject in a ProjectsTableModel and lets the user
 * act on several selected rows at once. Two multi-selection actions are offered: deleting each
 * selected evaluation through DeleteNonOpenedEvaluationTask, and taking projects out of the
 * archive after a confirmation dialog. The model and the action list are created on first use and
 * cached.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public final class ArchivePage2 extends AbstractTableView {
	private List archivePanels;
	private ProjectsTableModel archiveTable;

	public final AbstractModelEditor getEditModel() {
		return null;
	}

	public final List getViewList() {
		return null;
	}

	protected final List getMultiActions() {
		if (this.archivePanels == null) {
			this.archivePanels = new ArrayList();
			this.archivePanels.add(new ActionWrapper(new ForEachAction(new DeleteNonOpenedEvaluationTask())));
			// The unarchive action runs only once the user confirms this dialog.
			this.archivePanels
					.add(new ActionConfirmationDialog(new UnarchiveEvalAction(false),
							"<html>Folgende Projekte wirklich aus dem Archiv holen?</html>", "Bestätigen"));
		}

		return this.archivePanels;
	}

	protected final boolean isSingleSelectionMode() {
		return false;
	}

	public final BaseTableModel getTableModel() {
		if (this.archiveTable == null) {
			this.archiveTable = new ProjectsTableModel(
					Evaluation.getForArchiveState(true, AppContext.getSubject()));
			ProjectsTableModel projectTableModel = this.archiveTable;
			this.archiveTable.loaded = false;
		}

		return this.archiveTable;
	}

	/**
	 * Requires that getTableModel has already built archiveTable.
	 */
	public final void reloadData() {
		this.archiveTable
				.setRows((List) Evaluation.getForArchiveState(true, AppContext.getSubject()));
	}

	public final void reset() {
		this.removeUnknownColumns();
		this.refreshTable();
		super.reset();
	}

	protected final String getTitle() {
		return "Projektarchiv";
	}

	public final String getId() {
		return "Archiv";
	}

	public final String getName6() {
		return "Projektarchiv";
	}

	public final void loadValue(Object object) {
	}

	public final void commitValue(Object object) {
	}
}
