/*
 * Opens the test mail dialog for the send panel when the test button is pressed; the dialog then
 * configures and returns the panel's send task.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TestSendListener implements ActionListener {
	private SubscribeMailSendPanel owner;

	TestSendListener(final SubscribeMailSendPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		ActionRunner.execute(new TestMailDialog(owner));

	}

}
