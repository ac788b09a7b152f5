/*
 * Table page for the evaluations of the current subject that are not archived, shown read-only,
 * with actions on one or on several selected rows. getTableModel loads the rows lazily and
 * reloadData replaces them. The action lists are built on first request and cached, and
 * archiveEnabled decides which actions they hold. commitValue fills the editor from a selection
 * and loadValue writes the editor's values back; both use the editor field directly, so
 * getEditModel must have created it first.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

public final class ManageEvaluationsPage extends AbstractTableView {
	private List                    singleActions;
	private List                    multiActions;
	private EvaluationTableModel    tableModel;
	private EditablePanel           editor;
	private boolean                 archiveEnabled;

	/**
	 * The page of the evaluation management: archiving is offered.
	 */
	public ManageEvaluationsPage() {
		this(true);
	}

	public ManageEvaluationsPage(final boolean archiveEnabled) {
		super(false);

		// Assigned before init() runs. Both action lists read it only when they are first built
		// and then cached, so it fixes the offered actions for the page's lifetime.
		this.archiveEnabled = archiveEnabled;
		init();
	}

	@Override
	public final AbstractModelEditor getEditModel() {
		if (editor == null) {
			editor = new EditablePanel();
		}

		return editor;
	}

	@Override
	public final List getViewList() {
		return null;
	}

	@Override
	final List getSingleActions() {
		// Built once; features enabled after the first call are not added to the cached list.
		if (singleActions == null) {
			singleActions = new ArrayList();
			singleActions.add(new ConfirmationDialog(new DeleteTokensTask(),
					"Sollen alle Tokens für die Evaluation gelöscht werden?",
					"Token löschen"));
			// Without archiving, token deletion is the only single action.
			if (archiveEnabled) {
				singleActions.add(new CommentDeletionPage());
				singleActions.add(new ActionWrapper(
						new DeleteNonOpenedEvaluationTask()));
				final ConfirmationDialog evaluationArchiveDialog;
				(evaluationArchiveDialog = new ConfirmationDialog(
						new ArchiveEvaluationAction(true),
						"Evaluation $$ wirklich ins Archiv verschieben?\n"
								+ "Sie taucht dann in dieser Liste nicht mehr "
								+ "auf.",
						"Bestätigen")).setCallback(new EvaluationArchiveConfirmListener(this));
				singleActions.add(evaluationArchiveDialog);
				if (Initializer
						.isFeatureEnabled(Feature.EXPORT_USED_TOKENS)) {
					singleActions.add(new TokenListExportDialog());
				}
				if (Initializer.isFeatureEnabled(Feature.WEB_AFFE)) {
					singleActions.add(new TestRunExportDialog());
					singleActions.add(new TestRunCheckDialog());
				}

				singleActions.add(new WrappedQuestion(new EventDataExportDialog()));
			}
		}

		return singleActions;
	}

	@Override
	protected final List getMultiActions() {
		// Without archiving the list is never created, so null is returned.
		if (multiActions == null && archiveEnabled) {
			multiActions = new ArrayList();
			final ActionConfirmationDialog evaluationArchiveListDialog;
			(evaluationArchiveListDialog = new ActionConfirmationDialog(
					new ArchiveEvaluationAction(false),
					"<html>Folgende Evaluationen wirklich ins Archiv "
							+ "verschieben?<br>"
							+ "Sie tauchen dann in dieser Liste nicht mehr "
							+ "auf.</html>",
					"Bestätigen")).setCallback(new EvaluationArchiveBulkListener(this));
			multiActions.add(evaluationArchiveListDialog);

			multiActions.add(new EventDataExportDialog());
		}

		return multiActions;
	}

	@Override
	public final BaseTableModel getTableModel() {
		if (this.tableModel == null) {
			// The false argument selects evaluations that are not archived; editable is then
			// cleared so the table cannot be edited in place.
			this.tableModel = new EvaluationTableModel(
					Evaluation.getForArchiveState(false, AppContext.currentSubject()));
			final EvaluationTableModel _tableModel;
			((BaseTableModel) (_tableModel = this.tableModel))
					.editable = false;
		}

		return this.tableModel;
	}

	@Override
	public final void reloadData() {
		// Requires getTableModel to have run, since that is what creates tableModel.
		tableModel.setRows(
				Evaluation.getForArchiveState(false, AppContext.currentSubject()));
	}

	@Override
	protected final String getTitle() {
		return "Evaluationen verwalten";
	}

	@Override
	public final String getId() {
		return "Evaluationen";
	}

	@Override
	public final String getToolTip() {
		return "Evaluationen verwalten";
	}

	@Override
	protected final boolean hasValue(final Object value) {
		final Evaluation evaluation;

		// False for null and for the evaluation currently open in the application.
		return (evaluation = (Evaluation) value) != null
				&& !evaluation.equals(AppContext.getCurrentEvaluation());
	}

	@Override
	public final void commitValue(final Object value) {
		final Evaluation evaluation;
		editor.fillFrom((evaluation = (Evaluation) value));
		// The open evaluation gets a tooltip pointing to the menu. Other evaluations clear it, so
		// no tooltip is left over from an earlier selection.
		if (evaluation.equals(AppContext.getCurrentEvaluation())) {
			editor.getComponent().setToolTipText("Diese Evaluation ist gerade "
					+ "geöffnet und kann nur über das Menü 'Evaluation' "
					+ "geändert werden.");
		}
		else {
			editor.getComponent().setToolTipText(null);
		}
	}

	@Override
	public final void loadValue(final Object value) {
		final Evaluation evaluation = (Evaluation) value;
		final EvaluationId id;
		// Nothing is written when the editor yields no id. Otherwise the id's data and the
		// languages are copied in before writeChanges persists them.
		if ((id = editor.getEvaluationId()) != null) {
			evaluation.copyFrom(id);
			evaluation.setLanguages(editor.languages);
			evaluation.writeChanges();
		}
	}
}
