/*
 * Handles the font-size change button. It asks for a size factor in a dialog that starts with the
 * current label text, accepts only numbers from 0.5 to 3.0 inclusive, and then stores the
 * formatted value, shows it, reports it and marks the portal CSS as outdated.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class FontSizeListener implements ActionListener {
	private FontSettings settings;

	FontSizeListener(FontSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		String value;
		if ((value = JOptionPane.showInputDialog(AppContext.getMainWindow(),
				"Faktor der Schriftgröße im Portal",
				settings.fontSizeLabel.getText())) == null) {
			return;
		}

		try {
			Double factor;
			// Both ends are inclusive, so 0.5 and 3 are accepted and 0.4 is rejected; text such as
			// "abc" throws and gets the same error.
			if ((factor = Double.parseDouble(value)) < 0.5 || factor > 3.0) {
				UiFactory.showErrorMessage("Geben Sie bitte einen Faktor zwischen 0.5 und 3 ein.");
				return;
			} else {
				final String text;
				// The value from Stuff.formatDecimal, not the raw input, is both stored and shown,
				// so the label matches storage.
				settings.setFontSize(text = Stuff.formatDecimal(factor.doubleValue()));
				settings.fontSizeLabel.setText(text);
				MessageBus.reportInfo(new StringBuilder("Neue Schriftart im Portal:").append(text).toString());
				FontSettings.markCssDirty();
			}
		} catch (final NumberFormatException e) {
			UiFactory.showErrorMessage("Geben Sie bitte einen Faktor zwischen 0.5 und 3 ein.");
		}
	}
}
