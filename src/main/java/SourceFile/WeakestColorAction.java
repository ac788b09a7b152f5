/*
 * Stores the weakest group's color under the key distractorWeakestColor, both for the evaluation
 * and in preferences, whenever this action fires.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeakestColorAction implements ActionListener {

	private DistractorAnalysisPanel view;

	WeakestColorAction(final DistractorAnalysisPanel _view) {

		this.view = _view;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {

		DistractorAnalysisPanel.storeColor("distractorWeakestColor",
				this.view.weakestColorButton.color);
	}

}
