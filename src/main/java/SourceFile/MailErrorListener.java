/*
 * Reports a failed mailing run by opening a result dialog built from the mailer's name, its sent
 * and failed items, and its messages at that moment. Unlike the success path, it does not run the
 * wizard's finished listener.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class MailErrorListener implements ErrorLogger
{
	private QuestionnaireMailWizard wizard;
	private QuestionnaireMailer mailer;

	MailErrorListener(QuestionnaireMailWizard wizard, QuestionnaireMailer mailer)
	{
		super();
		this.wizard = wizard;
		this.mailer = mailer;
	}

	@Override
	public final void logError(String message, Throwable throwable)
	{
		ActionRunner.execute(new ImportResultDialog(mailer.getName(),
				mailer.sentItems, mailer.failedItems, mailer.messages));
	}
}
