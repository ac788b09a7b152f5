package SourceFile;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A label used on correlation panels to describe the strength of a
 * correlation.
 */
public final class CorrelationLabelPanel extends JPanel {

	/**
	 * The label presented in this panel actually containing the correlation
	 * value.
	 */
	private JLabel label = ComponentFactory2.getInstance().createPlainLabel();

	/**
	 * Creates a new CorrelationLabelPanel.
	 */
	public CorrelationLabelPanel() {

		super(new FlowLayout(FlowLayout.LEADING, 0, 0));

		label.setForeground(new Color(0x666666));

		add(label);

		setOpaque(false);

	}

	/**
	 * Shows a description of the given effect size, or nothing if it is null.
	 * The text is built once and cached in the EffectSize object for later
	 * reuse.
	 */
	public final void setCorrelation(EffectSize score) {

		String significance = "";

		if (score != null) {

			// build explanation from text parts

			if (score.label == null) {

				StringBuffer explanation = new StringBuffer();

				// Thresholds: exactly 1.0 is perfect, [0.6, 1.0) strong, [0.3, 0.6) plain, and
				// anything lower none. Example: 0.45 yields "Zusammenhang (c = ...)".
				if (score.value == 1.0) {
					explanation.append("perfekter Zusammenhang");
				}
				else if (score.value >= 0.6) {
					explanation.append("starker Zusammenhang");
				}
				else if (score.value >= 0.3) {
					explanation.append("Zusammenhang");
				}
				else {
					explanation.append("kein Zusammenhang");
				}

				// append strength

				explanation.append(" (c = ");
				explanation.append(EffectSize.format.format(score.value));
				explanation.append(")");

				// cache

				score.label = explanation.toString();

			}

			// The cached text is reused as is; changing value afterwards has no effect unless
			// label is reset to null.
			significance = score.label;

		}

		// display

		label.setText(significance);

	}

}
