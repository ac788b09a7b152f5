/*
 * Sets up a mail wizard for one questionnaire. It builds a single-course print page and a single
 * cover sheet page, then selects the questionnaire on both.
 */
package SourceFile;

public final class SingleQuestionnaireMailWizard extends QuestionnaireMailWizard
{
	private Course2 questionnaire;
	private SingleCoursePrintDialog mainPage3;
	private CoverSheetSingleDialog alternatePage3;

	public SingleQuestionnaireMailWizard(Course2 questionnaire, Executable finishedListener)
	{
		super(finishedListener);
		this.questionnaire = questionnaire;
		// The pages were built during super(...) while questionnaire was still null, so the
		// selection is applied here. mainPage3 and alternatePage3 must keep no initializers, or
		// they would be reset after super returns.
		mainPage3.setSelection(questionnaire);
		alternatePage3.selectCourse(questionnaire);
	}

	@Override
	protected final QuestionnairePrintPanel createMainPage()
	{
		mainPage3 = new SingleCoursePrintDialog(this, GenerationMode.REAL, questionnaire, false, true);
		return mainPage3;
	}

	@Override
	protected final ListPrintDialogBase createAlternatePage()
	{
		alternatePage3 = new CoverSheetSingleDialog(this, GenerationMode.REAL, questionnaire, false, true);
		return alternatePage3;
	}
}
