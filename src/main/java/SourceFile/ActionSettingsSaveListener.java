/*
 * Button listener that stores the action source and secret fields by calling saveSettings on the
 * shared ActionSettings for every action event.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ActionSettingsSaveListener implements ActionListener {
	private ActionSettings settings;
	
	public ActionSettingsSaveListener(ActionSettings settings) {
		this.settings = settings;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.settings.saveSettings();
	}
}
