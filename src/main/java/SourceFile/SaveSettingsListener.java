/*
 * Button handler that writes the XmlRpcSettingsPanel's field values back to the configuration via
 * saveSettings.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveSettingsListener implements ActionListener {
	private XmlRpcSettingsPanel owner;

	SaveSettingsListener(XmlRpcSettingsPanel aOwner) {
		owner = aOwner;
	}

	@Override
	public final void actionPerformed(ActionEvent aE) {
		owner.saveSettings();
	}
}
