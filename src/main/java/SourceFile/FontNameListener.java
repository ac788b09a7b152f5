/*
 * Handles the font-name change button of FontSettings. It asks for a new font list in an input
 * dialog that starts with the label's text, and on valid input it stores the list, updates the
 * label, reports the change and marks the portal CSS as outdated.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class FontNameListener implements ActionListener {
	private FontSettings settings;

	FontNameListener(FontSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		String value;
		// Cancelling the dialog gives null and changes nothing, while blank input only shows an
		// error and keeps the old font.
		if ((value = JOptionPane.showInputDialog(AppContext.getMainWindow(),
				"Schriftart im Portal",
				settings.fontNameLabel.getText())) == null) {
			return;
		} else if (value.trim().length() == 0) {
			UiFactory.showErrorMessage("Geben Sie bitte eine gültige Schriftart für das Portal ein.");
		} else {
			settings.setFontName(value);
			settings.fontNameLabel.setText(value);
			MessageBus.reportInfo(new StringBuilder("Neue Schriftart im Portal:").append(value).toString());
			FontSettings.markCssDirty();
		}
	}
}
