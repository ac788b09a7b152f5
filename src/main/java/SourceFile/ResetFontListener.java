/*
 * Restores the built-in font list and the 0.8 size factor: it stores both for the current subject,
 * updates the two labels and marks the portal CSS outdated. These literals repeat the defaults in
 * FontSettings and must stay equal to them.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetFontListener implements ActionListener {
	private FontSettings settings;

	ResetFontListener(FontSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		settings.setFontName("Verdana, Arial, Helvetica, sans-serif");
		settings.setFontSize("0.8");
		settings.fontNameLabel.setText("Verdana, Arial, Helvetica, sans-serif");
		settings.fontSizeLabel.setText("0.8");
		FontSettings.markCssDirty();
	}
}
