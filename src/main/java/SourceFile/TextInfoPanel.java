/*
 * A transparent panel that shows a bold large title above a text value in a vertical MigLayout
 * flow; setText replaces that value later. The public two-argument constructor is the only one
 * reachable from outside, and it passes false down the chain, so it builds the single-line label
 * form.
 */
package SourceFile;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextArea;

import net.miginfocom.layout.LC;

public final class TextInfoPanel extends MigPanel {

	private JLabel label;

	private JTextArea textArea;

	public TextInfoPanel(final String title, final String text) {
		this(title, text, false);
	}

	private TextInfoPanel(final String title, final String text, final boolean multiline) {
		this(title, text, false, null);
	}

	private TextInfoPanel(final String title, final String text, final boolean multiline, final Dimension dimension) {
		super(createLayout(null));

		this.setOpaque(false);

		this.add(UiFactory.createLabel(title, UiConstants.BOLD_LARGE_FONT));

		if (!multiline) {
			this.label = UiFactory.createLabel(text, UiConstants.DEFAULT_FONT);
			this.add(this.label);
		} else {
			this.textArea = UiFactory.createTextEditor(3, 20, null);
			this.textArea.setEditable(false);
			this.textArea.setLineWrap(true);
			this.textArea.setWrapStyleWord(true);
			this.textArea.setOpaque(false);
			this.add(this.textArea);
		}
	}

	/**
	 * Insets are 2 at top and bottom and 5 at left and right; flowY places each added component
	 * below the previous one.
	 */
	private static LC createLayout(final Dimension dimension) {
		final LC lc = new LC().insets("2", "5", "2", "5").flowY();
		if (dimension != null) {
			// fix dimensions
			lc.width(":" + dimension.width + "" + dimension.width)
			.height(":" + dimension.height + ":" + dimension.height);
		}
		return lc;
	}

	/**
	 * Writes to the label when it exists, otherwise to the text area; the constructor always
	 * creates exactly one of the two.
	 */
	public final void setText(final String value) {
		if (this.label != null) {
			this.label.setText(value);
		} else {
			this.textArea.setText(value);
		}
	}
}
