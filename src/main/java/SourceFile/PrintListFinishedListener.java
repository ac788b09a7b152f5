package SourceFile;

/**
 * After printing, the active evaluation is saved so changes made in the printing dialog are not lost.
 * A call to {@code EvaluationDocument.reloadComboBoxes} is needed to see the right filter operations.
 */
final class PrintListFinishedListener implements Executable
{
	private PrintListDialog dialog;


	PrintListFinishedListener(PrintListDialog dialog)
	{
		this.dialog = dialog;
	}


	@Override
	public final void execute()
	{
		// Runs after every print, even when nothing was generated, unlike
		// RealEvaluationFinishedListener.
		EvaluationDocument.saveActiveEvaluation();
		EvaluationDocument.reloadComboBoxes();
	}

}
