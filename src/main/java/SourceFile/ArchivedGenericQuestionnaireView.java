/*
 * Lists archived generic questionnaires from Course2.getArchived and lets several selected ones be
 * taken back out of the archive after a confirmation. The model is built on first use, and
 * reloadData refills it from the same call. There is no edit model or view list, and loading or
 * committing a value does nothing.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Several rows may be selected at once, as isSingleSelectionMode returns false.
 */
public class ArchivedGenericQuestionnaireView extends AbstractTableView {
	
	static { Logger.getLogger(ArchivedGenericQuestionnaireView.class); }
	
	private QuestionnaireTableModel panel;
	private List confirmations;

	/**
	 * Method getEditModel
	 * 
	 * @return null
	 */
	@Override
	protected final AbstractModelEditor getEditModel() {
		return null;
	}

	/**
	 * Method getViewList
	 * 
	 * @return null
	 */
	@Override
	protected final List getViewList() {
		return null;
	}
	
	@Override
	protected final boolean isSingleSelectionMode() {
		return false;
	}
	
	@Override
	protected final void reloadData() {
		// Each reload fetches the archived questionnaires again and replaces the model's rows.
		panel.setCourses(Course2.getArchived());
	}

	@Override
	protected final String getPageTitle() {
		return "Archivierte generische Fragebögen verwalten";
	}

	@Override
	public final String getCategoryTitle() {
		return "Archiv";
	}

	@Override
	protected final void commitValue(Object value) {
		// no operation implemented
		
	}

	@Override
	protected final void loadValue(Object selected) {
		// no operation implemented
		
	}

	/**
	 * Method getTableModel
	 * 
	 * @return BaseTableModel
	 */
	@Override
	protected final BaseTableModel getTableModel() {
		if (panel == null) {
			// Built from the same source that reloadData uses later.
			panel = new QuestionnaireTableModel(Course2.getArchived(), true);
		}
		return panel;
	}

	@Override
	protected final List getMultiActions() {
		if (confirmations == null) {
			confirmations = new ArrayList();
			// The dialog also gets Course2.courseNameFormatter; its text says that unarchived
			// questionnaires show up again everywhere else in the program.
			confirmations.add(new ConfirmationDialog(new FetchFromArchiveAction(false),
													 "Aus dem Archiv geholte Fragebögen werden wieder an allen anderen Stellen im Programm angezeigt",
													 "Generische Fragebögen aus dem Archiv holen",
													 Course2.courseNameFormatter));
		}
		return confirmations;
	}

	@Override
	public final String getHelpKey() {
		// The help topic for this page.
		return "aendern";
	}

	@Override
	public final String getDescription() {
		return "Archivierte generische Fragebögen verwalten";
	}



}
