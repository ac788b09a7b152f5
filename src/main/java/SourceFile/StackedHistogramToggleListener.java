/*
 * Keeps the distractor panel in step with the histogram radio buttons. On each change of the
 * stacked button it sets the panel's stackedMode, enables the threshold controls only in stacked
 * mode and switches the print button's tooltip between the stacked and the simple bar graph texts.
 */
package SourceFile;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class StackedHistogramToggleListener implements ChangeListener {

	private ButtonGroup buttonGroup;

	private JRadioButton stackedRadioButton;

	private JButton distractorPrintButton;

	private DistractorAnalysisPanel panel;

	StackedHistogramToggleListener(
			final DistractorAnalysisPanel _panel,
			final ButtonGroup _buttonGroup,
			final JRadioButton _stackedRadioButton,
			final JButton _distractorPrintButton) {

		this.panel = _panel;
		this.buttonGroup = _buttonGroup;
		this.stackedRadioButton = _stackedRadioButton;
		this.distractorPrintButton = _distractorPrintButton;
	}

	@Override
	public final void stateChanged(final ChangeEvent e) {

		// Change events also fire for pressed or rollover state, so the mode is recomputed from
		// the group's current selection each time rather than toggled.
		this.panel.stackedMode = this.buttonGroup.getSelection().equals(
				this.stackedRadioButton.getModel());
		this.panel.setPanelEnabled(this.panel.stackedMode);

		if (this.panel.stackedMode == true) {
			this.distractorPrintButton
					.setToolTipText(Messages
							.getDefaultMessage(
									"examdistractors.tt.stacked.bar.graph",
									new Object[] {}));
		} else {
			this.distractorPrintButton
					.setToolTipText(Messages
							.getDefaultMessage(
									"examdistractors.tt.bar.graph",
									new Object[] {}));
		}
	}

}
