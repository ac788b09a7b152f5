/*
 * On an action, removes the current language's logo file from the edited sheet, passing the
 * translations checkbox state. It then refreshes the preview and disables the clear button. It
 * does nothing while the editor is disabled or has no sheet or language.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelHostSaveListener implements ActionListener {

	private PanelHost editor;

	PanelHostSaveListener(PanelHost editor) {
		this.editor = editor;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PanelHost panel;
		if (!(panel = this.editor).enabled || this.editor.paperSheet == null
				|| this.editor.currentLanguage == null) {
			return;
		}
		this.editor.paperSheet.detachFile(this.editor.currentLanguage,
				this.editor.translationsCheckBox.isSelected());
		this.editor.logoSettings.refreshPreview();
		this.editor.clearLogoButton.setEnabled(false);
	}

}
