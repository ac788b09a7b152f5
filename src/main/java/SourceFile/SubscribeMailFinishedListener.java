/*
 * Acts as the send task's finished callback. It opens a result dialog built from the task's name,
 * its sent and failed address lists and its collected errors.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class SubscribeMailFinishedListener implements Executable {
	private SubscribeMailSendPanel owner;

	SubscribeMailFinishedListener(final SubscribeMailSendPanel sendPanel) {
		this.owner = sendPanel;
	}

	@Override
	public final void execute() {
		ActionRunner.execute(new ImportResultDialog(this.owner.mailSender
				.getName(), this.owner.mailSender.sentAddresses,
				this.owner.mailSender.failedAddresses, this.owner.mailSender.errors));

	}

}
