/*
 * Checks the weakest-end percentage field each time it loses focus, mirroring the best-end
 * listener. The text saved on focus gain is the fallback for non-numeric input. The value is then
 * clamped to 0..(100 minus the best percentage), stored for the evaluation and in preferences, and
 * the read-only middle field is refilled with what remains of 100.
 */
package SourceFile;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

final class WeakestPercentFocusListener implements FocusListener {

	private JTextField weakestEndTextField, bestEndTextField, meanTextField;

	private DistractorAnalysisPanel view;

	WeakestPercentFocusListener(final DistractorAnalysisPanel _view,
			final JTextField _weakestEndTextField,
			final JTextField _bestEndTextField,
			final JTextField _meanTextField) {

		this.view = _view;
		this.weakestEndTextField = _weakestEndTextField;
		this.bestEndTextField = _bestEndTextField;
		this.meanTextField = _meanTextField;
	}

	@Override
	public final void focusGained(final FocusEvent e) {

		// The text saved here is the value restoreField puts back if the user leaves non-numeric
		// text in the field.
		this.view.weakestPercent = this.weakestEndTextField.getText();
	}

	@Override
	public final void focusLost(final FocusEvent e) {

		DistractorAnalysisPanel.restoreField(
				this.weakestEndTextField, this.view.weakestPercent);

		int max = DistractorAnalysisPanel
				.complementPercent(this.bestEndTextField.getText());
		// Example: with best at 80, max is 20, so entering 35 sets the field to 20; an empty field
		// first becomes 27 and is then also cut to 20.
		if (!DistractorAnalysisPanel
				.isPercentInRange(this.weakestEndTextField.getText())
			|| Integer.parseInt(this.weakestEndTextField.getText()) > max) {
			this.weakestEndTextField.setText(String.valueOf(max));
		}
		this.view.weakestPercent = this.weakestEndTextField.getText();

		// Stored before the middle field is recomputed, so the saved value is the clamped one.
		DistractorAnalysisPanel.storePercent(
				"distractorWeakestPercent", this.view.weakestPercent);

		this.meanTextField
				.setText(String
						.valueOf(DistractorAnalysisPanel
								.computeAveragePercent(
										this.weakestEndTextField.getText(),
										this.bestEndTextField.getText())));
	}

}
