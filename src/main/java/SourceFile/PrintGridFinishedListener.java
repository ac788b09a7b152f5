/*
 * Finished listener that PrintGridDialog.getPanel sets on its task. execute saves the active
 * evaluation, then reloads the combo boxes.
 */
package SourceFile;

final class PrintGridFinishedListener implements Executable
{
	private PrintGridDialog printGridDialog;


	PrintGridFinishedListener(PrintGridDialog printGridDialog)
	{
		this.printGridDialog = printGridDialog;
	}


	@Override
	public final void execute()
	{
		EvaluationDocument.saveActiveEvaluation();
		EvaluationDocument.reloadComboBoxes();
	}

}
