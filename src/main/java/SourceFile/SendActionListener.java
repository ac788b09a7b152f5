/*
 * Handles the send button of the subscription mail panel. It copies the panel's prepend, append,
 * cc and subject texts, plus the sender address and name, into the panel's shared send task. It
 * then queues that task through ActionRunner.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendActionListener implements ActionListener {
	private SubscribeMailSendPanel owner;

	SendActionListener(final SubscribeMailSendPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		this.owner.mailSender.configure(this.owner.prependArea
				.getText(), this.owner.appendArea.getText(),
				MailEditorPanel.getSenderAddress(),
				MailEditorPanel.getSenderName(), this.owner.ccField
						.getText(), this.owner.subjectField.getText());
		ActionRunner.queueAction(this.owner.mailSender);
	}

}
