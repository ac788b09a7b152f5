/*
 * Hands the target wave to a MailSendWizard and runs it through ActionRunner, passing along the
 * finished listener kept by setFinishedListener. The action shows no progress dialog of its own
 * and takes its name from the wizard.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import org.apache.log4j.Logger;

public class ProcessWaveAction extends ActionBase
{
	private static Logger logger = Logger.getLogger(ProcessWaveAction.class);

	private MailSendWizard waveTask = new MailSendWizard();

	@Override
	public void execute()
	{
		waveTask.finishListener = listener;
		waveTask.survey = (Course2) target;
		ActionRunner.execute(waveTask);
	}

	private Executable listener;

	public void setFinishedListener(Executable finshedListener)
	{
		// The listener is also kept here because execute forwards it to the wizard; it must be set
		// before execute to reach it.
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
		return waveTask.getName();
	}

	public final String format2(Object singleObject)
	{
		String result = null;
		Evaluation context = AppContext.getInstance();
		// The only check is that the current evaluation has at least one participant; null means
		// the action may run.
		if (ParticipantRecord.listByProject(context).isEmpty()) result = "Es sind noch keine Befragten angelegt.";

		return result;
	}
}
