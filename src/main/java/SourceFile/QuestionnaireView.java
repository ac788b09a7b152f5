package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the generic questionnaires that are not archived; several can be selected and moved into
 * the archive. The counterpart of ArchivedGenericQuestionnaireView.
 */
public class QuestionnaireView extends AbstractTableView {

	private QuestionnaireTableModel panel;
	private List confirmations;

	@Override
	protected final AbstractModelEditor getEditModel() {
		return null;
	}

	@Override
	protected final List getViewList() {
		return null;
	}

	@Override
	protected final boolean isSingleSelectionMode() {
		return false;
	}

	/**
	 * Reads the questionnaires again on each call; the model from getTableModel must exist first.
	 */
	@Override
	protected final void reloadData() {
		panel.setCourses(Course2.getNonArchived());
	}

	@Override
	protected final String getPageTitle() {
		return "Generische Fragebögen verwalten";
	}

	@Override
	public final String getCategoryTitle() {
		return "Fragebögen";
	}

	@Override
	protected final void commitValue(Object value) {
		// no edit panel
	}

	@Override
	protected final void loadValue(Object selected) {
		// no edit panel
	}

	@Override
	protected final BaseTableModel getTableModel() {
		if (panel == null) {
			panel = new QuestionnaireTableModel(Course2.getNonArchived(), true);
		}
		return panel;
	}

	@Override
	protected final List getMultiActions() {
		if (confirmations == null) {
			confirmations = new ArrayList();
			// Archived questionnaires are hidden everywhere else in the program until they are
			// fetched back.
			confirmations.add(new ConfirmationDialog(new FetchFromArchiveAction(true),
					"Archivierte Fragebögen werden an allen anderen Stellen im Programm nicht mehr angezeigt",
					"Generische Fragebögen archivieren"));
		}
		return confirmations;
	}

	@Override
	public final String getDescription() {
		return "Generische Fragebögen verwalten";
	}
}
