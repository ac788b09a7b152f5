/*
 * Queues the single shared empty-password search task held by PasswordSettingsPanel on
 * ActionRunner each time the panel's Find button is pressed.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Suche nach leeren Passwörtern
 */
final class FindEmptyPasswordListener implements ActionListener {
	
	private PasswordSettingsPanel panel;

	FindEmptyPasswordListener(PasswordSettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		ActionRunner.queueAction(PasswordSettingsPanel.findEmptyPasswordTask);
	}
	
}
