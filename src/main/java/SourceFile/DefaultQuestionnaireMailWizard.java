/*
 * Sets up a mail wizard with no finished listener. Its two settings pages are an evaluation
 * catalog check dialog and an all-courses cover sheet dialog, both in REAL generation mode.
 */
package SourceFile;

public class DefaultQuestionnaireMailWizard extends QuestionnaireMailWizard
{
	public DefaultQuestionnaireMailWizard()
	{
		super(null);
	}

	@Override
	protected final QuestionnairePrintPanel createMainPage()
	{
		return new EvaluationCatalogCheckDialog(this, GenerationMode.REAL, false, true, false);
	}

	@Override
	protected final ListPrintDialogBase createAlternatePage()
	{
		return new CoverSheetAllDialog(this, GenerationMode.REAL, true);
	}
}
