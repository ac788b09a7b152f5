/*
 * Reacts to a language switch in the evaluation-text panel: it stores the edited text under the
 * previous language, then shows the text of the newly chosen one.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EvaluationTextActionListener implements ActionListener {
	private TableView view;
	private EvaluationTextPanel panel;
	EvaluationTextActionListener(EvaluationTextPanel panel, TableView view) {
		this.panel = panel;
		this.view = view;
	}

	public void actionPerformed(ActionEvent e) {
		// Does nothing while the panel is refreshing (updating is false) or while no language has
		// been chosen.
		if (!panel.updating || panel.currentLanguage == null)
			return;

		Course2 table = (Course2) panel.view.getValue();
		// Saving has to happen before currentLanguage changes; otherwise the edited text would be
		// written under the new language.
		panel.saveText(table);
		panel.currentLanguage = panel.languageBox.getSelectedLanguage();
		panel.loadText(table);
	}
}
