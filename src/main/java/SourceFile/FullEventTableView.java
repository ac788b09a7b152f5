/*
 * Table view of courses with the full action set. Besides copy, delete and clear, it offers token
 * creation, questionnaire forms and printing, moving courses to another evaluation, and a reset
 * that invalidates paper questionnaires. Several entries depend on feature flags from Initializer,
 * and the mass-change dialog collects its attributes the same way. Both lists are built on the
 * first request and then cached, so flags and the session check are read only at that moment.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

public final class FullEventTableView extends TableView {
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

			// A single course gets CreateEventTokensAction, while the multi-course list uses
			// GenerateTokensAction.
			singleActions.add(new ActionWrapper(new CreateEventTokensAction()));

			singleActions.add(new QuestionnaireFormJob());
			if (Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES)) {
				singleActions.add(new GenericQuestionnaireOptionsJob());
			}

			singleActions.add(new SingleQuestionnairePrintDialog(false));

			if (Initializer.isFeatureEnabled(Feature.MOVE_VERANSTALTUNGEN_TO_OTHER_EVAL)) {
				singleActions.add(new MoveEventsDialogSingle());
			}

			// This reset passes INVALIDATE_PAPERQ, unlike the plain ResetEventPage of the reduced
			// view; the multi-course reset below does the same.
			singleActions.add(new ResetEventPage(ResetMode.INVALIDATE_PAPERQ));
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
			multiActions.add(new ActionWrapper(new GenerateTokensAction()));
			multiActions.add(new DatedQuestionnaireJob());
			
			if (Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES)) {
				multiActions.add(new CoverSheetDialog());
			}

			multiActions.add(new QuestionnaireReprintDialog(false));

			multiActions.add(new EventResetDialog(ResetMode.INVALIDATE_PAPERQ));

			// Category is always added first, and TypeAssignment and MassChangePublishResults
			// always last; the optional attributes go between them in the order checked.
			List attributes = new ArrayList();
			attributes.add(new MassChangeCategory());

			if (Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN)) {
				attributes.add(new MassChangeParallelism());	
			}
			
			if (Initializer.isFeatureEnabled(Feature.VA_ONLINE_RUN_STATUS)) {
				attributes.add(new OnlineStatusAssignment());
			}

			// Semester ids need both a Stud.IP session and the feature; either one alone adds
			// nothing.
			if (AppContext.isStudIpSession() && Initializer.isFeatureEnabled(Feature.STUD_IP)) {
				attributes.add(new SemesterIdAssignment());
			}

			attributes.add(new TypeAssignment());
			attributes.add(new MassChangePublishResults());

			multiActions.add(new MassChangeDataDialog(attributes));

			if (Initializer.isFeatureEnabled(Feature.MOVE_VERANSTALTUNGEN_TO_OTHER_EVAL)) {
				multiActions.add(new MoveEventsSelectedDialog());
			}
		}
		return multiActions;
	}

	/**
	 * As in the reduced view, commit hands the course to saveExceptions and load hands it to
	 * saveOptions.
	 */
	public void commitValue(Object value){
		super.saveExceptions((Course2) value);
	}
	public void loadValue(Object value){
		super.saveOptions((Course2) value);
	}
}
