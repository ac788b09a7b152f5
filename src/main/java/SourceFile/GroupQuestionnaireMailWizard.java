/*
 * Sets up a mail wizard for a list of groups. It builds a paper questionnaire page and a cover
 * sheet batch page, and then selects the given groups on both.
 */
package SourceFile;

import java.util.List;

public final class GroupQuestionnaireMailWizard extends QuestionnaireMailWizard
{
	private List groups;
	private PaperQuestionnaireDialog mainPage2;
	private CoverSheetBatchDialog alternatePage2;

	public GroupQuestionnaireMailWizard(List groups, Executable finishedListener)
	{
		super(finishedListener);
		this.groups = groups;
		// The base constructor called both create methods before groups was assigned, so the pages
		// were built with a null list and the selection has to be applied here. mainPage2 and
		// alternatePage2 must stay without field initializers, or they would be reset to null
		// after super returns.
		mainPage2.setSelection(groups);
		alternatePage2.selectCourses(groups);
	}

	@Override
	protected final QuestionnairePrintPanel createMainPage()
	{
		mainPage2 = new PaperQuestionnaireDialog(this, GenerationMode.REAL, groups, false, true);
		return mainPage2;
	}

	@Override
	protected final ListPrintDialogBase createAlternatePage()
	{
		alternatePage2 = new CoverSheetBatchDialog(this, GenerationMode.REAL, groups, false, true);
		return alternatePage2;
	}
}
