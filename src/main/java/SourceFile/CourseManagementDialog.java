/*
 * Table view over the degree rows of the current evaluation, with an edit form for one row and
 * separate action lists for single and multiple selections. getTableModel builds the model from
 * the evaluation in AppContext on its first call, and reloadData refills that same model, so
 * reloadData needs getTableModel to have run first. The form is created lazily in getEditModel;
 * commitValue pushes a selected row into the form and loadValue copies the form's name and short
 * name back into the row and saves it, so both need getEditModel to have run beforehand.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * &Uuml;bersicht der zu einer Evaluation geh&ouml;renden Studieng&auml;nge.
 * 
 */
public final class CourseManagementDialog extends AbstractTableView {
	/**
	 * Dialog-Titel.
	 * 
	 * @return Titel
	 */
	@Override
	protected final String getTitle() {
		return "Studiengänge verwalten";
	}

	/**
	 * @see AbstractTableView#getEditModel()
	 */
	@Override
	public final AbstractModelEditor getEditModel() {
		if (formModel == null) {
			formModel = new StudyCourseForm();
		}
		return formModel;
	}

	/**
	 * @see AbstractTableView#getViewList()
	 */
	@Override
	public final List getViewList() {
		return null;
	}

	/**
	 * Einzelaktionen.
	 * 
	 * @return Einzelaktionen
	 */
	@Override
	final List getSingleActions() {
		// Built once and cached, so every call returns the same action instances; the delete task
		// sits inside a confirmation dialog and is given a message about courses still assigned to
		// the degree.
		if (actions == null) {
			actions = new ArrayList();
			actions.add(new ConfirmationDialog(new DeleteDataTask("Studiengang",
					"Diesem Studiengang sind noch Veranstaltungen zugeordnet."),
					"Studiengang \"$$\" wirklich löschen?", "Wirklich löschen?"));
			actions.add(new ActionWrapper(new CopyTask("Studiengang duplizieren")));
			actions.add(new MergeCourseTypeDialog());
			actions.add(new PdfEvalAction());
			actions.add(new OverallEvalAction());
		}
		return actions;
	}

	/**
	 * Multiaktionen.
	 * 
	 * @return Multiaktionen
	 */
	@Override
	public final List getMultiActions() {
		if (extraActions == null) {
			// Cached like the single actions; the initial capacity matches the three entries added
			// below, and the delete task is wrapped in ForEachAction inside a single confirmation.
			extraActions = new ArrayList(3);
			extraActions.add(new ConfirmationDialog(new ForEachAction(
					new DeleteDataTask("Studiengänge",
							"Mindestens einem dieser Studiengänge sind noch Veranstaltungen zugeordnet."))
					,
					"Folgende Studiengänge unwiderruflich löschen?",
					"Wirklich löschen?"));
			extraActions.add(new MultiCoursePdfAction());
			extraActions.add(new MultiCourseOverallAction());
		}
		return extraActions;
	}

	/**
	 * Tabellenmodell zur&uuml;ckgeben.
	 * 
	 * @return Tabellenmodell
	 */
	@Override
	public final BaseTableModel getTableModel() {
		if (model == null) {
			Evaluation evaluation = AppContext.getCurrentEvaluation();
			model = new DegreeTableModel(
					evaluation.degreeIds.getDegrees());
		}
		return model;
	}

	/**
	 * Daten neu laden.
	 */
	@Override
	public final void reloadData() {
		Evaluation evaluation = AppContext.getCurrentEvaluation();
		// Reuses the model created by getTableModel; if that method was never called, model is
		// still null here.
		model.setRows(evaluation.degreeIds.getDegrees());
	}

	/**
	 * Kennung.
	 * 
	 * @return Kennung
	 */
	@Override
	public final String getId() {
		return "Studiengang";
	}

	/**
	 * &Uuml;berschrift.
	 * 
	 * @return &Uuml;berschrift
	 */
	@Override
	public final String getName6() {
		return "Studiengänge verwalten und ändern";
	}

	/**
	 * Symbolschl&uuml;ssel.
	 * 
	 * @return Schl&uuml;ssel
	 */
	@Override
	public final String getIconKey() {
		return "aendern";
	}

	/**
	 * @see AbstractTableView#commitValue(java.lang.Object)
	 */
	@Override
	public final void commitValue(Object player) {
		DegreeRow row = (DegreeRow) player;
		formModel.setItemObject(row);
	}

	/**
	 * @see AbstractTableView#loadValue(java.lang.Object)
	 */
	@Override
	public final void loadValue(Object player) {
		DegreeRow row = (DegreeRow) player;
		// Both fields come from one snapshot of the form data, and save runs only after both
		// setters have been applied to the row.
		DegreeData data = formModel.createPartData();
		row.setName(data.name);
		row.setShortName(data.shortName);
		row.save();
	}

	private DegreeTableModel model;
	private StudyCourseForm formModel;
	private List actions;
	private List extraActions;
}
