package SourceFile;

/**
 * This should be set as VolatileFinishedListener in the QuestionnaireGenerator used in RealEvaluation contexts.
 * If any questionnaire was generated, the active evaluation is saved and the combo boxes are reloaded.
 */
final class RealEvaluationFinishedListener implements Executable
{
	private RealEvaluationTask owner;
	private QuestionnaireGenerator evaluation;


	RealEvaluationFinishedListener(RealEvaluationTask owner, QuestionnaireGenerator evaluation)
	{
		this.owner = owner;
		this.evaluation = evaluation;
	}


	@Override
	public final void execute()
	{
		// Skipped when nothing was generated, so an unchanged evaluation is not saved.
		if (evaluation.anyGenerated)
		{
			EvaluationDocument.saveActiveEvaluation();
			EvaluationDocument.reloadComboBoxes();
		}
	}
}
