/*
 * Acts as the send task's error callback. It ignores the message and throwable it is given and
 * opens the same result dialog, built from the task's name, sent and failed addresses and errors.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class SubscribeMailErrorListener implements ErrorLogger {

	private SubscribeMailSendPanel owner;

	SubscribeMailErrorListener(final SubscribeMailSendPanel sendPanel) {
		this.owner = sendPanel;
	}

	@Override
	public final void logError(final String s, final Throwable throwable) {
		ActionRunner.execute(new ImportResultDialog(this.owner.mailSender
				.getName(), this.owner.mailSender.sentAddresses,
				this.owner.mailSender.failedAddresses, this.owner.mailSender.errors));

	}

}
