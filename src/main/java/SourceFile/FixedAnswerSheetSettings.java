package SourceFile;

/**
 * Settings tab for fixed answer sheets.
 */
public final class FixedAnswerSheetSettings extends PrintSheetPanel {

	private final FixedSheetGenerator generator;

	FixedAnswerSheetSettings(boolean shuffleAnswers, PrintCondition condition, final PrintCondition checker,
		PreviewMode sheetKind) {
		super(shuffleAnswers, condition, checker, sheetKind);
		init();
		// The generator is created only after init(), so the field is still null while init()
		// runs. A sample-solution tab gets a generator in sample-solution mode.
		generator = new FixedSheetGenerator(sheetKind == PreviewMode.SAMPLE_SOLUTION);
	}

	@Override
	final ExamExporter createSolution() {
		// The ready-to-fill answer sheet is enhanced with the current settings.
		// It can then execute the printing job.
		fillSettings(generator);
		return generator;
	}

	@Override
	public final void updateState() {
		setHeading("answersheet.filepattern.fixed");
		super.updateState();
	}

	@Override
	final AnswerSheetType getFormType() {
		return AnswerSheetType.FIXED;
	}

	@Override
	public final String getDisabledReason() {
		final QuestionCatalog2 current = Application.getExamDefinition();
		// Without permutations no other check matters, so this test runs before the questions are
		// scanned.
		if (!current.permutations.hasPermutations()) {
			return Messages.getDefaultMessage("printexam.er.fixed.but.no.permutations");
		}
		// The leading space separates this general reason from the specific message it is appended
		// to.
		final String reason = " " + Messages.getDefaultMessage("klausurview.er.no.fixed.answersheet");
		final QuestionCatalog2 catalog = Application.getExamDefinition();
		// Zero means no multiple-choice question has been seen yet. The first one sets the count
		// that all later ones must match.
		int answerNumber = 0;
		for (int index = 0; index < catalog.getQuestionCount(); index++) {
			final Question3 tempQuestion = catalog.getQuestion(index);
			// Free text and Kprim questions cannot be placed on a fixed answer sheet.
			if (tempQuestion.isFreeText()) {
				return Messages.getDefaultMessage("klausurview.er.exam.contains.freetextquestions") + reason;
			}
			if (tempQuestion.isKPrim()) {
				return Messages.getDefaultMessage("klausurview.er.exam.contains.kprim") + reason;
			}
			// All multiple choice questions must have the same number of answers.
			if (tempQuestion.isMultipleChoice()) {
				if (answerNumber == 0) {
					// Initialize answer number...
					answerNumber = tempQuestion.getAnswerCount();
				} else {
					// This is not the first question, so we check for consistency.
					if (tempQuestion.getAnswerCount() != answerNumber) {
						return Messages.getDefaultMessage(
							"klausurview.er.exam.contains.mixed.ansersnum") + reason;
					}
				}
			}
		}
		// Null enables the tab. This also happens for an exam with no questions.
		return null;
	}

	@Override
	protected final QuestionnaireLayoutPanel createSettings() {
		return PrintOption.createSpacingBlockOption();
	}

	@Override
	final String getReason() {
		return getDisabledReason();
	}

}
