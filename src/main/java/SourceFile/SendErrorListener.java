/*
 * Handles a send error the same way SendFinishedListener handles completion: it opens a
 * ResultDialogBase built from the task's name, sent addresses, errors and failure reasons.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

/**
 * Listener, ruft den ResultDialog
 */
final class SendErrorListener implements ErrorLogger {

	private MailAction task;
	private MailSendWizard page;

	SendErrorListener(MailSendWizard page2, MailAction task) {
		this.page = page2;
		this.task = task;
	}

	@Override
	public final void logError(String message, Throwable e) {
		ActionRunner.execute(new ResultDialogBase(task.getName(), task.sentAddresses, task.errors,
		 task.failureReasons));
	}
}
