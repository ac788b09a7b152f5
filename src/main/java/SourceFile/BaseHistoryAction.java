/*
 * Opens a person history wizard for the persons a subclass supplies. execute builds the wizard
 * from those persons and the stored finished listener, then hands it to ActionRunner without a
 * progress dialog.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Abstract action for creating a {@link PersonHistoryWizard}. The only missing method is {@link #getPersons()}.
 * @see PersonHistoryWizard
 */
public abstract class BaseHistoryAction
	extends ActionBase
{
	private static final Logger log = Logger.getLogger(BaseHistoryAction.class);

	private Executable finishedListener;

	public void execute()
	{
		PersonHistoryWizard personHistoryWizard = new PersonHistoryWizard(getPersons(), finishedListener);
		ActionRunner.execute(personHistoryWizard);
	}

	protected abstract List getPersons();

	/**
	 * Kept here so execute can pass it to the wizard, and also forwarded to the base action.
	 */
	public void setFinishedListener(Executable arg0)
	{
		this.finishedListener = arg0;
		super.setFinishedListener(finishedListener);
	}

	public final String getCommandName()
	{
		return getName();
	}

	public int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_NONE;
	}

	public String getName()
	{
		return "Personenhistorie erstellen";
	}

}
