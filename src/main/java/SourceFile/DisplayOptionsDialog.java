/*
 * Shows a dialog whose content is a QuestionnaireDialog bound to the shared DozentSettings and
 * GeneralResultSettings instances. beforeShow reloads that panel each time the dialog opens, and
 * validate3 always accepts.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;

public final class DisplayOptionsDialog extends ZensusDialog {
	private QuestionnaireDialog optionsPanel = new QuestionnaireDialog(this, null, null, null, null,
			DozentSettings.getInstance(), GeneralResultSettings.getInstance());

	public DisplayOptionsDialog() {
		buildLayout();
	}

	@Override
	public final String getDialogTitle() {
		return "Darstellungsoptionen";
	}

	@Override
	public final boolean validate3() {
		return true;
	}

	@Override
	public final JComponent createContent() {
		return optionsPanel;
	}

	@Override
	public final void beforeShow() {
		optionsPanel.reloadData();
	}

}
