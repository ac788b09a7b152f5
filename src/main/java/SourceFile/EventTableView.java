/*
 * Table view of courses with a reduced set of actions. For one course it offers copy, delete,
 * clear data and reset; for several courses it offers delete, reset and mass changes of category
 * and type. Both action lists are built on the first request and kept in the inherited fields, so
 * later calls return the same objects. The language switcher is the reduced variant.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class EventTableView extends TableView {
	public LanguageConfigPanel createViewSwitcher(){
		return new ReducedLanguagePanel(this);
	}

	List getSingleActions() {
		if(singleActions == null) {
			singleActions = new ArrayList();
			singleActions.add(new ActionWrapper(new CopyTask("Veranstaltung duplizieren")));

			String question = "Diese Veranstaltung kann nicht gelöscht werden,\n" +
					"sie wurde bereits bewertet.";
			singleActions.add(new ConfirmationDialog(
					new DeleteDataTask("Veranstaltung", question),
					"Veranstaltung $$ wirklich löschen?",
					"Wirklich löschen?"));

			singleActions.add(new ClearEventDataDialog());
			singleActions.add(new ResetEventPage());
			// updateVisibility() is read only once, when the list is first built; a later change
			// in its result does not add or remove this entry.
			if (updateVisibility())
				singleActions.add(new WrappedQuestion(new GenerateEvaluationsPage(false)));
		}
		return singleActions;
	}

	public List getMultiActions() {
		if(multiActions == null) {
			multiActions = new ArrayList(5);
			multiActions.add(new ConfirmationDialog(
					new ForEachAction(new DeleteDataTask("Veranstaltungen",
							"Zu mindestens einer dieser Veranstaltungen gibt es bereits Bewertungen")),
					"Folgende Veranstaltungen unwiderruflich löschen?",
					"Bestätigen"));
			multiActions.add(new EventResetDialog());
			// Mass changes here are limited to category and type.
			MassChangeDataDialog dialog = new MassChangeDataDialog(Arrays.asList(new MassChangeAction[] {
					new MassChangeCategory(),
					new TypeAssignment(),
			}));
			multiActions.add(dialog);
			if (updateVisibility()) {
				multiActions.add(new FillEvaluationsPage(false));
			}
		}
		return multiActions;
	}

	/**
	 * The course is handed to the base class's saveExceptions; loadValue likewise passes it to
	 * saveOptions.
	 */
	public void commitValue(Object value){
		super.saveExceptions((Course2) value);
	}
	public void loadValue(Object value){
		super.saveOptions((Course2) value);
	}
}
