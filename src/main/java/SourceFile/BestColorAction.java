/*
 * Stores the best group's color under the key distractorBestColor, both for the evaluation and in
 * preferences, each time this action fires.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BestColorAction implements ActionListener {

	private DistractorAnalysisPanel view;

	BestColorAction(final DistractorAnalysisPanel _view) {

		this.view = _view;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {

		DistractorAnalysisPanel.storeColor("distractorBestColor",
				this.view.bestColorButton.color);
	}

}
