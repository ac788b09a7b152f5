/*
 * Registered by EvaluationExportTask as its finished listener. execute runs the prepared dialog
 * via ActionRunner, and the dialog's beforeShow then reads the task's html.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

/** 
 * Zeigt nach Auslesen der Bewertungen das HTML-Dialog-Fenster an
 */
final class ResultViewLauncher implements Callback2, Executable
{
	private EvaluationExportTask task;
	private EvaluationViewDialog dlg;

	ResultViewLauncher(EvaluationExportTask task, EvaluationViewDialog dlg)
	{
		this.task = task;
		this.dlg = dlg;
	}
	
	@Override
	public final void execute()
	{
		ActionRunner.execute(dlg);
	}
}
