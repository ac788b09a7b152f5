/*
 * Course-management tab that shows the current evaluation's courses in a table. Users linked to a
 * person see only the courses where that person is lecturer. Next to the table it offers an edit
 * panel and a stack of detail rows, some of them switched on by feature flags. Each detail row
 * gets a save listener that reads the panel's current value as a course and writes the row's
 * content into it. The edit panel, the table model and both action lists are built lazily and
 * cached. reloadData, saveOptions, saveExceptions and reset rely on getTableModel, getEditModel
 * and getViewList having already created their objects.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Tab, in dem die Veranstaltungen verwaltet werden können.
 */
public class EvaluationManagementPanel extends AbstractTableView {

	static {
		Logger.getLogger(EvaluationManagementPanel.class);
	}

	/** Bearbeitungsbereich fuer eine Veranstaltung */
	private EventEditPanel progressTask;

	/** Datenmodell für Veranstaltungen */
	private AbstractEventTableModel tableModel;

	/** Aktionen auf einzelne Elemente */
	protected List actions;

	/** Aktionen auf mehrere Elemente */
	protected List batchActions;

	/**
	 * fuer Fragebogenzuordnung die Fragebögen verwalten
	 */
	QuestionnaireAssignPanel reportPanel;
	
	/**
	 * Stays true until the first reset. That pass decides once whether the
	 * questionnaire-assignment hint is shown, then clears this flag for good.
	 */
	private boolean firstShow=true;
	

	@Override
	public final AbstractModelEditor getEditModel() {
		// Created on the first request and reused afterwards; saveOptions and saveExceptions read
		// progressTask directly, so this must have run before them.
		if (progressTask == null) {
			progressTask = new EventEditPanel();
		}
		return progressTask;
	}

	/**
	 * Die Registerkarte mit den Veranstaltungsdetails.
	 */
	@Override
	public final List getViewList() {
		// Each call builds a fresh list and fresh rows in the order they are added here; optional
		// rows are left out when their feature is off.
		List editModes = new Vector(10);

		// Uebungsgruppenzeiger
		if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
			TutorGroupRow groupSwitcher = new TutorGroupRow(this);
			groupSwitcher.addSaveListener(new GroupSubmitListener(this,
					groupSwitcher));
			editModes.add(groupSwitcher);
		}

		// Zusatzdozenten
		LecturerRow lecturerRow = new LecturerRow(this);
		lecturerRow.addSaveListener(new LecturerSubmitListener(this,
				lecturerRow));
		editModes.add(lecturerRow);

		// Fragebogenzuordnung
		reportPanel = new QuestionnaireAssignPanel(this);
		reportPanel.addSaveListener(new ExceptionsUpdateListener(
				this));
		editModes.add(reportPanel);

		// Details zum Fragebogen
		if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N)) {
			QuestionnaireLanguageRow questionnairePanel = createViewSwitcher();
			questionnairePanel.addSaveListener(new QuestionnaireSubmitListener(
					this, questionnairePanel));
			editModes.add(questionnairePanel);
		}

		// Studiengaenge
		if (Initializer.isFeatureEnabled(Feature.STUDIENGAENGE)) {
			StudiengangRow studiengang = new StudiengangRow(this);
			studiengang
					.addSaveListener(new StudiengaengeSubmitListener(this,
							studiengang));
			editModes.add(studiengang);
		}

		// Auswertungstext
		if (Initializer.isFeatureEnabledOnDevice(Feature.VERANSTALTUNG_AUSWTEXT_FIELD)) {
			EvaluationTextRow evaluationText = new EvaluationTextRow(this);
			evaluationText.addSaveListener(new EvalTextSubmitListener(this,
					evaluationText));
			editModes.add(evaluationText);
		}

		return editModes;
	}

	protected QuestionnaireLanguageRow createViewSwitcher() {
		return new QuestionnaireLanguageRow(this);
	}

	/**
	 * Leifert das Modell fuer die Veranstaltungstabelle.
	 * 
	 * @return {@link #tableModel}
	 */
	@Override
	public final BaseTableModel getTableModel() {
		// Seeded once with the course list from installPopupMenu; reloadData expects this model to
		// exist and only swaps in a fresh list.
		if (tableModel == null) {
			tableModel = new StandardEventTableModel(
					installPopupMenu());
		}
		return tableModel;
	}

	public final void saveOptions(Course2 course) {
		// Parallel-course settings are applied and written only when that feature is on; the part
		// data from the edit panel is applied to the course in either case.
		if (Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN)) {
			ParallelCourseConfig
					.apply(course,
							progressTask.selectedDozentMode());

			course.setParallel(progressTask.parallelCheck.isSelected());
			course.writeChanges();
		}
		course.applySpec(progressTask.createPartData());

	}

	public final void saveExceptions(Course2 course) {
		// Copies the course into the edit panel; commitValue routes here.
		progressTask.fillFrom(course);

	}

	/**
	 * Tabelle und Veranstaltungsliste aktualisieren.
	 */
	@Override
	public final void reloadData() {
		// Requires getTableModel to have run first, because tableModel is only created there.
		tableModel.setCourses(installPopupMenu());
	}

	/**
	 * Veranstaltungen der aktuellen Evaluation; ist der Benutzer mit einer
	 * Person verknuepft, nur deren Veranstaltungen.
	 * 
	 * @return die Veranstaltungen
	 */
	protected static List installPopupMenu() {

		// A user linked to a person gets only the courses where that person is lecturer; any other
		// user gets every course of the current evaluation.
		User mainUser = AppContext.getUser();
		if (mainUser.isPersonLinked()) {
			return Course2.findByLecturer(AppContext.getEvaluation(), mainUser
					.getPerson(), false);
		}

		return Course2.findAll(AppContext.getEvaluation());
	}

	@Override
	protected final String getHeading() {
		return "Veranstaltungen verwalten";
	}

	@Override
	public final String getTabTitle() {
		return "Veranstaltungen";
	}

	/**
	 * @return Langbezeichnung fuer diesen Tab
	 */
	@Override
	public final String getLongTitle() {
		return "Veranstaltungen verwalten und ändern";
	}

	@Override
	List getSingleActions() {
		// Built once and cached, so feature flags, expert mode and updateVisibility are read only
		// on the first call; later changes to them do not alter this list.
		if (actions == null) {
			actions = new ArrayList();
			actions.add(new ActionWrapper(new CopyTask("Veranstaltung duplizieren")));
			actions.add(new ConfirmationDialog(new DeleteDataTask("Veranstaltung",
					"Diese Veranstaltung kann nicht gelöscht werden,\n"
							+ "sie wurde bereits bewertet."),
					"Veranstaltung $$ wirklich löschen?",
					"Wirklich löschen?"));
			actions.add(new SingleCourseAction());
			actions.add(new ActionWrapper(new CreateEventTokensAction()));
			actions.add(new ActionWrapper(new EventTokenImportAction()));
			if (Initializer.isFeatureEnabled(Feature.EXPORT_USED_TOKENS)) {
				actions.add(new EvaluationTokenExportDialog());
			}
		
			actions.add(new QuestionnaireFormJob());
			
			if (Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES)) {
				actions.add(new GenericQuestionnaireDialog());
			}

			actions.add(new SingleQuestionnairePrintDialog(false));
			actions.add(new AnalysisWrapperPage());
			if (Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN)) {
				actions.add(new WrappedQuestion(
						new OverallEvaluationPage(false)));	
			}
			actions.add(new NoRatingsCheck());
			if(Initializer.isFeatureEnabled(Feature.MOVE_VERANSTALTUNGEN_TO_OTHER_EVAL)) {
				actions.add(new MoveEventsDialogSingle());
			}
			
			actions.add(new ResetEventPage());
			// Evaluation generation is offered only when updateVisibility allows it, for example
			// in expert mode or for names containing "schulung".
			if (updateVisibility()) {
				actions.add(new WrappedQuestion(
						new GenerateEvaluationsPage(false)));
				
			}
			if (AppContext.isExpertMode()) {
				
				actions.add(new AnalysisWrapperPage(IndexPdfRenderer
						.getInstance2(), "Alle iter PDF"));
				actions.add(new CoursePaperDescriptionExportDialog());
			}
		}
		return actions;
	}

	@Override
	public List getMultiActions() {
		// Cached like getSingleActions; the capacity of 5 is only a starting size, and the list
		// grows as the flags add entries.
		if (batchActions == null) {
			batchActions = new ArrayList(5);
			batchActions.add(new ConfirmationDialog(new ForEachAction(
					new DeleteDataTask("Veranstaltungen",
							"Zu mindestens einer dieser Veranstaltungen gibt es"
									+ " bereits Bewertungen")),
					"Folgende Veranstaltungen unwiderruflich löschen?",
					"Bestätigen"));
			batchActions.add(new ActionWrapper(new GenerateTokensAction()));
			batchActions.add(new ActionWrapper(new ImportTokensAction()));

			// Druck eines Repots fuer mehrere Veranstaltungen
			batchActions.add(new ReportGenerationDialog());
			batchActions.add(new OverallEvaluationPage(false));

			batchActions.add(new DatedQuestionnaireJob());
			if (Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES)) {
				batchActions.add(new CoverSheetDialog());
			}
			
			batchActions.add(new QuestionnaireReprintDialog(
					false));

			batchActions.add(new EventResetDialog());
			batchActions.add(new CourseUsageDialog());

			// The property changes collected here are not separate batch actions; all of them are
			// offered together through one mass-change dialog.
			List properties = new ArrayList();

			// Massenänderung
			properties.add(new MassChangeCategory());
			if (Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN)) {
				properties.add(new MassChangeParallelism());
				properties.add(new MassChangeRepeatedBlockQuestion());
			}

			if (Initializer.isFeatureEnabled(Feature.VA_ONLINE_RUN_STATUS)) {
				properties.add(new OnlineStatusAssignment());
			}

			if (Initializer.isFeatureEnabled(Feature.STUD_IP)) {
				properties.add(new SemesterIdAssignment());
			}

			properties.add(new TypeAssignment());
			properties.add(new MassChangePublishResults());
			if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N)) {
				properties.add(new LanguageAssignment());
			}

			properties.add(new PaperSettingAssignment());

			if (Initializer.isFeatureEnabled(Feature.STUDIENGAENGE)) {
				properties.add(new DegreeCourseAssignment());
			}
			// Jedes Freifeld hat eine Massen-Aenderungsaktion
			for (int i = 1; i <= Initializer.countVeranstaltungFreeNames(); i++) {
				properties.add(new MassChangeFreeValue(i));
			}

			batchActions
					.add(new MassChangeDataDialog(properties));

			if (Initializer.isFeatureEnabled(Feature.MOVE_VERANSTALTUNGEN_TO_OTHER_EVAL)) {
				batchActions.add( new MoveEventsSelectedDialog());
			}
			if (updateVisibility()) {
				batchActions.add(new GenerateEvaluationsPage(false));
			}
			
			if (AppContext.isExpertMode()) {
				batchActions.add(new PaperDescriptionExportDialog());
			}
			
		}
		return batchActions;
	}

	/**
	 * True if any one holds: test mode, expert mode, or an open evaluation, open subject or
	 * current file whose localized lower-case name contains "schulung". For example, an evaluation
	 * named "Schulung Sommer" becomes "schulung sommer" and matches. Each name test sits behind
	 * its own has- or non-null check, so a missing context just makes that term false.
	 */
	static boolean updateVisibility() {
		// schulungen duerfen immer bewertet werden
		return Initializer.isTestMode()||AppContext.isExpertMode() || 
			(AppContext.hasOpenEvaluation() && Messages.toLowerCaseLocalized(
					AppContext.getEvaluation().getName()).contains("schulung"))
			|| (AppContext.hasOpenSubject() && Messages.toLowerCaseLocalized(
					AppContext.currentSubject().getName()).contains("schulung"))
					|| (AppContext.getCurrentFile()!=null && Messages.toLowerCaseLocalized(
							AppContext.getCurrentFile().getName()).contains("schulung"));
			
	}

	@Override
	public final void reset() {
		super.reset();
		// Runs only on the first reset. For example, 12 rows with no course type that has
		// sub-items shows the hint, while 9 rows, or any type with sub-items, hides it. firstShow
		// is then cleared, so later resets skip this block.
		if(firstShow) {
			// Hinweis nur bei mindestens 10 Veranstaltungen
			firstShow = getTableModel().getRowCount()>=10;
			
			// kein Hinweis, wenn ein Veranstaltungstyp Unterelemente hat
			if(firstShow) {
				// Any course type of the evaluation with a non-empty sub-item list suppresses the
				// hint, and the loop stops at the first such type.
				List trainings = CourseType.listByEvaluation(AppContext.getEvaluation());
				for (Iterator iter = trainings.iterator(); iter.hasNext();) {
					CourseType vT = (CourseType)iter.next();
					if(!vT.getSubItems().isEmpty()) {
						firstShow = false;
						break;
					}
				}
			}
			// reportPanel is only created in getViewList, so that method must have run before the
			// first reset.
			reportPanel.setShowHint(firstShow);
			firstShow = false;
			
		}
	}

	@Override
	public final String getGroupKey() {
		return "aendern";
	}

	/**
	 * Checks in a fixed order and returns the first reason found: printed questionnaires, then
	 * existing answers, then the online RUN state. A course that is both printed and answered
	 * reports only the printed message. null means the course may still be changed, which
	 * LecturerRow uses to enable its list.
	 */
	public static String getLockReason(Course2 course) {

		if (course.printing.isPrinted()) {
			return "Die Fragebögen sind bereits gedruckt.";
		}

		if (course.hasAnyAnswers()) {
			return "Es liegen bereits Bewertungen vor.";
		}
		if (course.getCurrentType() == EvaluationType.RUN) {
			return "Für die Veranstaltung können online Bewertungen abgegeben werden.";
		}
		return null;
	}

	@Override
	public void commitValue(Object value) {
		saveExceptions((Course2) value);
	}

	@Override
	public void loadValue(Object value) {
		saveOptions((Course2) value);
	}

}
