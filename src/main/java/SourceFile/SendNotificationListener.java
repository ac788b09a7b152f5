/*
 * Button listener that runs the notification panel's shared mail dialog without setting anything
 * on it, so the dialog works only from its own state.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendNotificationListener implements ActionListener {

	private NotificationPanel owner;

	SendNotificationListener(NotificationPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// send the notification
		ActionRunner.execute(owner.notificationMail);
	}

}
