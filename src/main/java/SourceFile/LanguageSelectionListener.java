/*
 * Switches the editor to the language picked in the selector. It first stores the logo size and
 * refreshes while the old language is still current, then swaps the current language and loads its
 * texts.
 */
package SourceFile;

import de.talvano.common.Language;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LanguageSelectionListener implements ActionListener {

	private PanelHost editor;

	LanguageSelectionListener(PanelHost editor) {
		this.editor = editor;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PanelHost panel;
		// This returns early while the editor is disabled, as during programmatic selector
		// updates, or before any language has been set.
		if (!(panel = this.editor).enabled || this.editor.currentLanguage == null) {
			return;
		}
		this.editor.storeLogoSize();
		this.editor.refresh7();
		this.editor.currentLanguage = (Language) this.editor.languageSelector
				.getSelectedItem();
		this.editor.loadLanguageTexts();
		return;
	}

}
