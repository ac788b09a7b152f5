/*
 * Checks the best-end percentage field each time it loses focus. The text saved on focus gain is
 * the fallback for non-numeric input. The value is then clamped to 0..(100 minus the weakest
 * percentage), stored for the evaluation and in preferences, and the read-only middle field is
 * refilled with what remains of 100.
 */
package SourceFile;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

final class BestPercentFocusListener implements FocusListener {

	private JTextField bestEndTextField, weakestEndTextField, meanTextField;

	private DistractorAnalysisPanel view;

	BestPercentFocusListener(final DistractorAnalysisPanel _view,
			final JTextField _bestEndTextField,
			final JTextField _weakestEndTextField,
			final JTextField _meanTextField) {

		this.view = _view;
		this.bestEndTextField = _bestEndTextField;
		this.weakestEndTextField = _weakestEndTextField;
		this.meanTextField = _meanTextField;
	}

	@Override
	public final void focusGained(final FocusEvent e) {

		// The text saved here is the value restoreField puts back if the user leaves non-numeric
		// text in the field.
		this.view.bestPercent = this.bestEndTextField.getText();
	}

	@Override
	public final void focusLost(final FocusEvent e) {

		DistractorAnalysisPanel.restoreField(
				this.bestEndTextField, this.view.bestPercent);

		int max = DistractorAnalysisPanel
				.complementPercent(this.weakestEndTextField
						.getText());
		// Example: with weakest at 30, max is 70, so typing 120 (out of range) or 85 (above max)
		// both set the field to 70. A value rejected by the range check never reaches parseInt.
		if (!DistractorAnalysisPanel
				.isPercentInRange(this.bestEndTextField.getText())
			|| Integer.parseInt(this.bestEndTextField.getText()) > max) {
			this.bestEndTextField.setText(String.valueOf(max));
		}
		this.view.bestPercent = this.bestEndTextField.getText();

		// Stored before the middle field is recomputed, so the saved value is the clamped one.
		DistractorAnalysisPanel.storePercent("distractorBestPercent",
				this.view.bestPercent);

		this.meanTextField
				.setText(String
						.valueOf(DistractorAnalysisPanel
								.computeAveragePercent(
										this.weakestEndTextField.getText(),
										this.bestEndTextField.getText())));
	}

}
