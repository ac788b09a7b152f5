/*
 * Applies the languages chosen in the language dialog to the editor. It computes the added and
 * removed languages, replaces the editor's list and selector contents, fills texts for added
 * languages and drops removed ones. It then keeps or replaces the current language. The editor
 * stays disabled throughout, so the selector listeners ignore these programmatic changes.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.HashSet;
import java.util.List;

final class SettingsReloadTask implements CompletionListener {

	private LanguageSelectionDialog2 settings;
	private PanelHost editor;

	SettingsReloadTask(PanelHost editor, LanguageSelectionDialog2 settings) {
		this.editor = editor;
		this.settings = settings;
	}

	@Override
	public final void refresh() {
		boolean z = false;
		AbstractModelEditor model = this.editor;
		PanelHost panel = (PanelHost) model;
		model.enabled = z;
		Language language = this.editor.currentLanguage;
		LanguageSelectionDialog2 dialog;
		List list = (dialog = this.settings).languageList.getRightItems();
		HashSet set;
		(set = new HashSet(list)).removeAll(this.editor.languages);
		HashSet set1;
		(set1 = new HashSet(this.editor.languages)).removeAll(list);
		this.editor.languages.clear();
		this.editor.languages.addAll(list);
		this.editor.languageSelector.setLanguages(this.editor.languages, null);
		PanelHost.fillMissingTexts(this.editor, set);
		PanelHost.removeLanguages(this.editor, set1);
		if (this.editor.languages.contains(language)) {
			this.editor.languageSelector.setSelectedItem(language);
		} else {
			// The previous language was removed, so the first chosen language becomes current. Its
			// texts are loaded here because the selector listener is disabled. This needs at least
			// one chosen language.
			this.editor.languageSelector.setSelectedIndex(0);
			this.editor.currentLanguage = this.editor.languages.get(0);
			this.editor.loadLanguageTexts();
		}
		boolean z1 = true;
		AbstractModelEditor model1 = this.editor;
		PanelHost panel1 = (PanelHost) model1;
		model1.enabled = z1;
	}

}
