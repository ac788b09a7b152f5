/*
 * Revert button handler that reloads the stored sign-up text, sender fields and subject into the
 * text panel, dropping unsaved edits.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextPanelRevertListener implements ActionListener {
	private SubscribeMailTextPanel owner;

	TextPanelRevertListener(final SubscribeMailTextPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		this.owner.loadSettings();

	}

}
