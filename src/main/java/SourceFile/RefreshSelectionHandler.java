/*
 * Re-applies the current language's logo on refresh. It attaches the language's logo data again
 * with the translations checkbox value, then points the preview at the language that
 * resolveLanguage returns for that value. It does nothing while the editor is disabled or has no
 * sheet or language.
 */
package SourceFile;

import de.talvano.common.Language;

import java.io.File;

final class RefreshSelectionHandler implements Refreshable {

	private PanelHost editor;

	RefreshSelectionHandler(PanelHost editor) {
		this.editor = editor;
	}

	@Override
	public final void refresh7() {
		PanelHost panel;
		if (!(panel = this.editor).enabled || this.editor.paperSheet == null
				|| this.editor.currentLanguage == null) {
			return;
		}
		LogoData job = this.editor.paperSheet.getFile(this.editor.currentLanguage);
		boolean selected = this.editor.translationsCheckBox.isSelected();
		// When the language has no logo, nothing is reattached, but the preview source is still
		// updated.
		if (job != null) {
			ListItem2 sheet = this.editor.paperSheet;
			Language language = this.editor.currentLanguage;
			File file = job.getFile();
			String title = job.title;

			sheet.attachFileFor(language, file, title, job.description,
					selected);
		}
		this.editor.logoSettings.setSource(this.editor.paperSheet,
				this.editor.paperSheet.resolveLanguage(this.editor.currentLanguage,
						selected));
	}

}
