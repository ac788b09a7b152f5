/*
 * Wires the test-mail button: on each click it saves the email fields through the preferences
 * dialog, runs the sender check, and hands the test-mail action to ActionRunner only when that
 * check returns true.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionLinkListener implements ActionListener {
	private SendTestMailDialog action;
	private MailServerSettingsPanel panel;
	
	ActionLinkListener( MailServerSettingsPanel panel2, SendTestMailDialog a ) {
		panel = panel2;
		action = a;
	}

	@Override  
	public final void actionPerformed( final ActionEvent e ) {
		panel.preferences.saveEmailFields();
		boolean ok = MailEditorPanel.checkSender();

		if ( ok ) {
			ActionRunner.execute( action );
		}
	}
}
