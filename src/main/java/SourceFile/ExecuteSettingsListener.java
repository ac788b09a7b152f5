/*
 * Opens the language selection dialog with the editor's current languages already selected; the
 * selection is set before the dialog runs, so it opens showing that choice.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class ExecuteSettingsListener implements ActionListener {

	private LanguageSelectionDialog2 settings;
	private PanelHost editor;

	ExecuteSettingsListener(PanelHost editor, LanguageSelectionDialog2 settings) {
		this.editor = editor;
		this.settings = settings;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		LanguageSelectionDialog2 dialog = this.settings;
		List list = this.editor.languages;

		dialog.languageList.setSelectedItems(list);
		ActionRunner.execute(this.settings);
	}

}
