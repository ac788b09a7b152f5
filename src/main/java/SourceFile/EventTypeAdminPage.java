/*
 * Administration page for the course types of the current evaluation, offering a table of types, a
 * detail editor, a questionnaire assignment view, and delete, duplicate and merge actions.
 * commitValue moves the selected type into the detail panel. loadValue copies the panel's name,
 * display name and paper questionnaire setting back into the type and saves it. The lists of views
 * and actions are built once and then cached.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

public final class EventTypeAdminPage extends AbstractTableView {

	private EventTypeTableModel tableModel;
	private EventTypeEditPanel detailPanel2;
	private List questionnairePanels;
	private List eventTypeActions;
	private List deleteActions;

	@Override
	protected final String getHeading() {
		return "Veranstaltungstypen verwalten";
	}

	@Override
	public final AbstractModelEditor getEditModel() {
		if (detailPanel2 == null) {
			detailPanel2 = new EventTypeEditPanel();
		}
		return detailPanel2;
	}

	@Override
	public final List getViewList() {
		if (questionnairePanels == null) {
			// The assignment panel gets a save listener that writes its selections into the page's
			// current type.
			QuestionnaireAssignPanel2 panel;
			(panel = new QuestionnaireAssignPanel2(this)).addSaveListener(new EventTypeFormListener(this, panel));
			questionnairePanels = new ArrayList(1);
			questionnairePanels.add(panel);
		}
		return questionnairePanels;
	}

	@Override
	final List getSingleActions() {
		if (eventTypeActions == null) {
			eventTypeActions = new ArrayList();
			eventTypeActions.add(new ConfirmationDialog(new DeleteDataTask("Veranstaltungstyp", "Diesem Veranstaltungstyp sind noch Veranstaltungen zugeordnet."),
					"Veranstaltungstyp \"$$\" wirklich l\u00f6schen?", "Wirklich l\u00f6schen?"));
			// Duplicate and merge are left out when Initializer.isZiabDistribution() is true;
			// deletion is always offered.
			if (!Initializer.isZiabDistribution()) {
				eventTypeActions.add(new ActionWrapper(new DuplicateItemAction("Veranstaltungstyp duplizieren")));
				eventTypeActions.add(new MergeEventTypeDialog());
			}
		}
		return eventTypeActions;
	}

	@Override
	public final List getMultiActions() {
		if (deleteActions == null) {
			deleteActions = new ArrayList(1);
			// Deleting several types needs one confirmation, after which the delete task runs
			// wrapped in a ForEachAction.
			deleteActions.add(new ConfirmationDialog(new ForEachAction(new DeleteDataTask("Veranstaltungstypen",
					"Mindestens einem dieser Veranstaltungstypen sind noch Veranstaltungen zugeordnet.")), "Folgende Veranstaltungstypen unwiderruflich l\u00f6schen?",
					"Wirklich l\u00f6schen?"));
		}
		return deleteActions;
	}

	@Override
	public final BaseTableModel getTableModel() {
		if (tableModel == null) {
			tableModel = new EventTypeTableModel(CourseType.listByEvaluation(AppContext.getCurrentEvaluation()));
		}
		return tableModel;
	}

	@Override
	public final void reloadData() {
		// Relies on getTableModel having run already, since the model is created there.
		tableModel.setItems(CourseType.listByEvaluation(AppContext.getCurrentEvaluation()));
	}

	@Override
	public final String getShortTitle() {
		return "Veranstaltungstyp";
	}

	@Override
	public final String getToolTip() {
		return "Veranstaltungstypen verwalten und \u00e4ndern";
	}

	@Override
	public final String getSectionKey() {
		return "aendern";
	}

	@Override
	public final void commitValue(Object value) {
		CourseType courseType = (CourseType) value;
		this.detailPanel2.loadEventType(courseType);
	}

	@Override
	public final void loadValue(Object value) {
		CourseType courseType = (CourseType) value;
		// The panel builds a fresh EventType from its inputs, and only its name, display name and
		// pqsId are copied over before saving.
		EventType eventType = this.detailPanel2.createPartData();
		courseType.setName(eventType.name);
		courseType.setDisplayName(eventType.displayName);
		courseType.setPqs(eventType.pqsId);
		courseType.save();
	}
}
