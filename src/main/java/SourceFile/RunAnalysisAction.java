/*
 * Runs an ExportParticipantsWizard on the target list of waves through ActionRunner, passing the
 * finished listener to the wizard's export options rather than to the wizard itself. The action
 * shows no progress dialog of its own and takes its name from the wizard.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.util.List;

import org.apache.log4j.Logger;

public class RunAnalysisAction extends ActionBase
{
	private static Logger logger = Logger.getLogger(RunAnalysisAction.class);

	private ExportParticipantsWizard analysisTask = new ExportParticipantsWizard();

	@Override
	public void execute()
	{
		analysisTask.exportOptions.setFinishedListener(listener);
		analysisTask.waves = (List) target;
		ActionRunner.execute(analysisTask);
	}

	private Executable listener;

	public void setFinishedListener(Executable finshedListener)
	{
		// Kept here because execute hands it to the export options; it must be set before execute
		// to reach them.
		this.listener = finshedListener;
		super.setFinishedListener(finshedListener);
	}

	public final String getCommandName()
	{
		return getName();
	}

	@Override
	public int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_NONE;
	}

	public String getName()
	{
		return analysisTask.getName();
	}

	public final String format2(Object singleObject)
	{
		String result = null;
		Evaluation context = AppContext.getInstance();
		// The anonymous case is checked first, so an anonymous survey gets that message even when
		// participants exist; only otherwise is the participant list checked for emptiness.
		if (context.getParticipantType() == ParticipantType.ANONYMOUS) result = "Eine anonyme Befragung hält keine Befragtendaten vor";
		else if (ParticipantRecord.listByProject(AppContext.getInstance()).isEmpty())
			result = "Es sind keine Befragten angelegt";
		return result;
	}
}
