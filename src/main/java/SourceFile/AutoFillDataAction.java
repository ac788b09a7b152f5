/*
 * Generates test data in the background. Each constructor stores its arguments in shared fields
 * and fixes a mode, and execute switches on that mode to call the matching TestDataGenerator or
 * InventoryRegistry routine. Mode 0 derives a ProgressScoring profile, populates the database,
 * dispatches commit, flush and close handlers, and opens an evaluation selection dialog. Mode 3
 * opens the first created evaluation. Every path through execute ends by marking the document
 * modified, and only mode 5 reports itself cancelable.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.Main;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class AutoFillDataAction extends BackgroundTask {
	private int mode;
	/**
	 * startCount and endCount change meaning by mode. startCount is the first count in mode 0, the
	 * department count in mode 3 and the sheets per pupil in mode 6. endCount is the sheet count
	 * in mode 0 and the course count in mode 3.
	 */
	private int startCount;
	private int endCount;
	private int studentCount;
	/**
	 * semester holds the pupil count passed to the mode 6 constructor and is handed to
	 * runEvaluation as its second argument.
	 */
	private int semester;
	private int yearCount;
	private int groupCount;
	private int pupilCount;
	private List sheets;
	private Subject area;
	private Evaluation evaluation;
	private SurveyTemplate personData;
	/**
	 * flagM is true only when the list constructor for mode 5 receives modeA true. Every other
	 * constructor sets it to false.
	 */
	private boolean flagM;
	private boolean flagN;

	public AutoFillDataAction(int pupilCount, int sheetCount, boolean modeA, boolean modeB) {
		this.startCount = pupilCount;
		this.endCount = sheetCount;
		this.flagM = false;
		this.flagN = modeB;
		this.mode = 0;
	}

	public AutoFillDataAction(int pupilCount, int nPupils, int pupilsPerSheet, boolean modeA, boolean modeB) {
		this.studentCount = pupilCount;
		this.yearCount = nPupils;
		this.groupCount = pupilsPerSheet;
		this.flagM = false;
		this.flagN = modeB;
		this.mode = 1;
	}

	public AutoFillDataAction(List sheets, int pupilCount, boolean modeA, boolean modeB) {
		this.sheets = sheets;
		this.pupilCount = pupilCount;
		this.flagM = modeA;
		this.flagN = modeB;
		this.mode = 5;
	}

	public AutoFillDataAction(Subject area2, int nDepartments, int nCourses,
			boolean sourceKey, boolean markForRelease) {
		this.area = area2;
		this.startCount = nDepartments;
		this.endCount = nCourses;
		this.flagM = false;
		this.flagN = markForRelease;
		this.mode = 3;
	}

	public AutoFillDataAction(Evaluation evaluation2, int pupilCount,
			int sheetCountPerPupil, boolean sourceKey, boolean filter) {
		this.evaluation = evaluation2;
		this.semester = pupilCount;
		this.startCount = sheetCountPerPupil;
		this.flagM = false;
		this.flagN = filter;
		this.mode = 6;
	}

	public AutoFillDataAction(SurveyTemplate stdData, boolean fillMatrices,
			boolean excludeSameName) {
		this.flagM = false;
		this.mode = 4;
		this.flagN = excludeSameName;
		this.personData = stdData;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void execute() {
		switch (mode) {
		case 0:
				int realCount = startCount;
				int sheetCount = endCount;
				// Rejects a first count below 100 or a second count of zero or less before
				// anything is generated.
				if (realCount < 100 || sheetCount <= 0)
					throw new IllegalArgumentException("Es m\u00fcssen mindestens 100 studenten und 1 jahre sein");
				// derive the generation sizes from the requested counts, clamped to fixed bounds
				ProgressScoring profile = new ProgressScoring();
				profile.itemCount = sheetCount;
				profile.pageSize = realCount;
				// Example with 5000 and 3: scaledScore is 5000/1000 = 5, mcScore is 3<<1 = 6, and
				// score is 30.
				profile.scaledScore = realCount / 1000;
				if (profile.scaledScore <= 0)
					profile.scaledScore = 1;
				profile.mcScore = sheetCount << 1;
				if (profile.mcScore <= 0)
					profile.mcScore = 1;
				int score = profile.mcScore * profile.scaledScore;
				// freeTextScore is the first count divided by 50 and then by 100 in integer steps,
				// floored to 1. For example, 12000 gives 240 and then 2, while 5000 gives 100 and
				// then 1.
				profile.freeTextScore = realCount / 50;
				profile.freeTextScore /= 100;
				if (profile.freeTextScore <= 0) {
					profile.freeTextScore = 1;
				}
				// numberScore is clamped to 20..2000. With 5000 and 3 it is 30*5000/5 = 30000,
				// clamped to 2000. With 100 and 1 it is 2*100/5 = 40.
				profile.numberScore = score * realCount / 5;
				if (profile.numberScore < 20)
					profile.numberScore = 20;
				if (profile.numberScore > 2000) {
					profile.numberScore = 2000;
				}
				// pageIndex is a sixth of numberScore clamped to 100..1000. 2000 gives 333, while
				// 40 gives 6, raised to 100.
				profile.pageIndex = profile.numberScore / 6;
				if (profile.pageIndex < 100)
					profile.pageIndex = 100;
				if (profile.pageIndex > 1000)
					profile.pageIndex = 1000;

				TestDataGenerator.populateDatabase(profile,
						false, false, this);
				DataChangeDispatcher.dispatch(CommitHandler.getInstance());
				DataChangeDispatcher.dispatch(new FlushHandler());
				DataChangeDispatcher.dispatch(CloseHandler.getInstance());
				EvaluationSelectionDialog dlg = new EvaluationSelectionDialog();
				// The callback opens whichever evaluation the user picks in the dialog once it is
				// submitted.
				dlg.submitListener = new FillDialogCallback(this, dlg);
				ActionRunner.execute(dlg);
			break;
		case 1:
			// Mode 1 always writes into the evaluation that is current in AppContext, not into a
			// stored one.
			TestDataGenerator.generateTestData(AppContext
					.getCurrentEvaluation(), studentCount, yearCount,
					groupCount, this);
			break;
		case 2:
			TestDataGenerator.evaluateCourse(null, pupilCount, flagM, flagN, this);
			((Course2) null).resetCaches();
			((Course2) null).getCourseType().stats.invalidate();
			for (QuestionCatalog2 catalog : (Vector<QuestionCatalog2>) ((Course2) null).getAllQuestionCatalogs())
				catalog.state2.reset();
			break;
		case 4:
			InventoryRegistry.collectQuestions(personData, AppContext
					.getCurrentEvaluation(), 0);
			break;
		case 5:
			Course2 course = null;
			double begin = 0D;
			// The progress range of 100 is split evenly over the courses. With 4 courses each one
			// reports over a span of 25, so the third covers 50 to 75.
			double inc = 100D / sheets.size();
			List participants = null;
			// Named participants are created only under this distribution setting and for
			// non-anonymous evaluations. One token and one randomly named participant are made per
			// pupil, and the same list is reused for every course. Otherwise participants stays
			// null and evaluateCourse generates pupilCount answers itself.
			if (Initializer.isQuestorAnyDistribution()) {
				final Evaluation evaluation = AppContext.getCurrentEvaluation();
				ParticipantType participantType = evaluation.getParticipantType();
				if (participantType != ParticipantType.ANONYMOUS) {
					participants = new ArrayList(pupilCount);
					for (Iterator it = ParticipantRecord.generateTokens(evaluation,
							pupilCount).iterator(); it.hasNext();) {
						Token token = (Token) it.next();
						ParticipantRecord participant = ParticipantRecord
								.createParticipant(new ParticipantData("", "",
										RandomNames.randomFirstName(),
										RandomNames.randomLastName(), "", "", "",
										"", "", "", "", "", "", "", "", "", "",
										token, evaluation));
						participants.add(participant);
					}
				}
			}
			for (Iterator it = sheets.iterator(); it.hasNext();) {
				course = (Course2) it.next();
				// Cancellation is checked before each course, so a cancel request takes effect
				// between courses, never midway through one.
				checkCanceled();
				if (participants == null)
					TestDataGenerator.evaluateCourse(course, pupilCount, flagM,
							flagN, this, begin, begin + inc);
				else {
					TestDataGenerator.evaluateCourse(course, participants,
							flagM, flagN, this, begin, begin + inc);
				}
				begin += inc;
				// After each course, its caches, the course type statistics and every catalog
				// state are reset so later reads see the generated answers.
				course.resetCaches();
				course.getCourseType().stats.invalidate();
				for (QuestionCatalog2 catalog : (Vector<QuestionCatalog2>) course.getAllQuestionCatalogs())
					catalog.state2.reset();
			}
			break;
		case 3:
			Vector arrayList = TestDataGenerator.createEvaluations(area,
					startCount, endCount, flagN, this);
			// firstElement throws NoSuchElementException when createEvaluations returns an empty
			// vector.
			AbstractMainFrame.openEvaluation((Evaluation) arrayList.firstElement());
			break;
		case 6:
			TestDataGenerator.runEvaluation(evaluation, semester, startCount,
					flagM, flagN, this);
			break;
		}
		// Runs after every mode, including a mode value that matches no case.
		Main.markDocumentModified();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean cancelable() {
		// Matches the checkCanceled call that only mode 5 makes between courses.
		return mode == 5;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getName() {
		return "Automatisch Daten f\u00fcllen";
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
}
