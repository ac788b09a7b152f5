/*
 * Table page of the evaluations of the current subject with archive state false, with a name
 * editor and action lists for one or several selected rows. The table model, the editor and both
 * action lists are made on first request and kept afterwards. commitValue hands an evaluation to
 * the editor, and loadValue writes the edited name back and stores it. The evaluation currently
 * open is set apart: hasValue rejects it, and the editor's tooltip sends the user to the Projekt
 * menu.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Verwaltung der Projekte
 */
public final class ProjectsPage extends AbstractTableView {
	private List                 multiActions;
	private ProjectsTableModel   tableModel;
	private ProjectNameEditor    editor;
	private List                 singleActions;

	@Override
	public final AbstractModelEditor getEditModel() {
		if (editor == null) {
			editor = new ProjectNameEditor();
		}

		return editor;
	}

	@Override
	public final List getViewList() {
		return null;
	}

	@Override
	final List getSingleActions() {
		// Built once; later calls return the same list and the same action objects.
		if (singleActions == null) {
			singleActions = new ArrayList();
			singleActions.add(new ConfirmationDialog(new DeleteTokensTask(),
					"Sollen alle Zugangskennworte für das Projekt gelöscht werden?",
					"Zugangskennworte löschen"));
			singleActions.add(new ActionWrapper(
					new DeleteNonOpenedEvaluationTask()));
			// The archive action for one row gets true, the one for several rows gets false.
			singleActions.add(new ConfirmationDialog(
					new ArchiveEvaluationAction(true),
					"Projekt $$ wirklich ins Archiv verschieben?\n"
							+ "Es ist dann nur noch dort sichtbar.",
					"Bestätigen"));
		}

		return singleActions;
	}

	@Override
	protected final List getMultiActions() {
		if (multiActions == null) {
			multiActions = new ArrayList();
			multiActions.add(
					new ActionWrapper(new ForEachAction(new DeleteNonOpenedEvaluationTask())));
			multiActions.add(new ActionConfirmationDialog(
					new ArchiveEvaluationAction(false),
					"<html>Folgende Projekte wirklich ins Archiv verschieben?<br>"
							+ "Diese sind dann nur noch dort sichtbar.</html>",
					"Bestätigen"));
		}

		return multiActions;
	}

	@Override
	public final BaseTableModel getTableModel() {
		// The table itself is not editable, so names change only through the editor.
		if (this.tableModel == null) {
			this.tableModel = new ProjectsTableModel(
					Evaluation.getForArchiveState(false, AppContext.currentSubject()));
			final ProjectsTableModel _tableModel;
			((BaseTableModel) (_tableModel = this.tableModel))
					.editable = false;
		}

		return this.tableModel;
	}

	@Override
	public final void reloadData() {
		// Runs the same query as getTableModel and replaces the rows of the existing model instead
		// of making a new one.
		tableModel.setRows(Evaluation.getForArchiveState(false, AppContext.currentSubject()));
	}

	@Override
	public final void reset() {
		removeUnknownColumns();
		refreshTable();
		super.reset();
	}

	@Override
	protected final String getTitle() {
		return "Projekte verwalten";
	}

	@Override
	public final String getId() {
		return "Projekte";
	}

	@Override
	public final String getToolTip() {
		return "Projekte verwalten";
	}

	@Override
	protected final boolean hasValue(final Object value) {
		final Evaluation evaluation;

		// A null value and the evaluation currently open both count as no value.
		return (evaluation = (Evaluation) value) != null
				&& !evaluation.equals(AppContext.getCurrentEvaluation());
	}

	@Override
	public final void commitValue(final Object value) {
		final Evaluation evaluation;
		editor.setProject((evaluation = (Evaluation) value));
		// For the open evaluation the tooltip explains where to rename it; for any other one a
		// tooltip left from before is cleared.
		if (evaluation.equals(AppContext.getCurrentEvaluation())) {
			editor.getComponent().setToolTipText("Dieses Projekt ist gerade geöffnet und kann nur"
					+ " über das Menü 'Projekt' geändert werden.");
		}
		else {
			editor.getComponent().setToolTipText(null);
		}
	}

	@Override
	public final void loadValue(final Object value) {
		final Evaluation evaluation;
		(evaluation = (Evaluation) value).setName(editor.nameField.getText());
		// The name is taken from the editor's text field as it stands and written out at once.
		evaluation.writeChanges();
	}
}
