/*
 * Resets the logo size slider and re-enables the clear button, which the save listener disables.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetActionListener implements ActionListener {

	private PanelHost editor;

	ResetActionListener(PanelHost editor) {
		this.editor = editor;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		editor.logoSizeSlider.reset();
		editor.clearLogoButton.setEnabled(true);
	}

}
