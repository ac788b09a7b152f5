/*
 * Runs when the mailer finishes. It opens a result dialog with the mailer's sent items, failed
 * items and messages, and then calls the wizard's finished listener if one was given.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class QuestionnaireMailSentListener implements Executable
{
	private QuestionnaireMailWizard wizard;
	private QuestionnaireMailer mailer;

	QuestionnaireMailSentListener(QuestionnaireMailWizard wizard, QuestionnaireMailer mailer)
	{
		super();
		this.wizard = wizard;
		this.mailer = mailer;
	}

	@Override
	public final void execute()
	{
		ActionRunner.execute(new ImportResultDialog(mailer.getName(),
				mailer.sentItems, mailer.failedItems, mailer.messages));

		if (wizard.finishedListener != null)
		{
			wizard.finishedListener.execute();
		}
	}
}
