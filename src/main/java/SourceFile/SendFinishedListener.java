package SourceFile;

import de.talvano.common.actions.ActionRunner;

/**
 * Listener, der nach dem Versenden der Mails den ResultDialog aufruft
 */
final class SendFinishedListener implements Executable {

	private MailAction task;
	private MailSendWizard page;

	SendFinishedListener(MailSendWizard page2, MailAction task) {
		this.page = page2;
		this.task = task;
	}

	@Override
	public final void execute() {
		// The dialog shows the task's sent addresses, errors and failure reasons as they are when
		// this runs.
		ActionRunner.execute(new ResultDialogBase(task.getName(), task.sentAddresses, task.errors,
		 task.failureReasons));
	}
}
