/*
 * Apply button handler that writes the text panel's mail text, sender fields and subject to their
 * evaluation properties and saves each one.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextPanelSaveListener implements ActionListener {
	private SubscribeMailTextPanel owner;

	TextPanelSaveListener(final SubscribeMailTextPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		this.owner.saveSettings();

	}

}
