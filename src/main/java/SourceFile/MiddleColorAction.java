/*
 * Stores the middle group's color under the key distractorMiddleColor, both for the evaluation and
 * in preferences, whenever this action fires.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MiddleColorAction implements ActionListener {

	private DistractorAnalysisPanel view;

	MiddleColorAction(final DistractorAnalysisPanel _view) {

		this.view = _view;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		DistractorAnalysisPanel.storeColor("distractorMiddleColor",
				this.view.middleColorButton.color);
	}

}
