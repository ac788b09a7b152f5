/*
 * Builds the program's styled Swing components from one shared instance: heading panels,
 * subheading labels, bold and plain labels, and buttons. Every label starts from createLabel,
 * which returns a bold, antialiased HeadingLabel. Both createButton variants go through
 * createStyledButton, so every button made here gets the same listener and colors. Heading colors
 * come from ChartStyles by key, so changing those keys restyles all headings.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

public final class ComponentFactory2 {
	private static ComponentFactory2 instance;

	public static ComponentFactory2 getInstance() {
		if (instance == null) {
			instance = new ComponentFactory2();
		}
		return instance;
	}

	private ComponentFactory2() {
	}

	public final JPanel createHeadingPanel(String headingText) {
		final JPanel backPanel = new JPanel(new GridBagLayout());
		final JLabel headingLabel = this.createLabel();
		// The fixed div width makes Swing's HTML renderer wrap long headings instead of widening
		// the label.
		headingLabel.setText("<html><div width='" + 850 + "'>" + headingText
				+ "</div></html>");
		// Scales the current size by 1.5, for example 12 points to 18; the bold style from
		// createLabel is then applied again.
		headingLabel.setFont(headingLabel.getFont().deriveFont(
				headingLabel.getFont().getSize2D() * 1.5f));
		headingLabel.setFont(headingLabel.getFont().deriveFont(
				java.awt.Font.BOLD));
		final Color foreColor = ChartStyles.getColor("h1.fg");
		final Color backColor = ChartStyles.getColor("h1.bg");
		headingLabel.setForeground(foreColor);
		headingLabel.setOpaque(false);
		backPanel.setBackground(backColor);
		backPanel.setOpaque(true);
		final MatteBorder thinForeColoredBorder = BorderFactory
				.createMatteBorder(0, 0, 1, 0, foreColor);
		// The outer 2-pixel bottom edge in the background color sits below the inner 1-pixel line
		// in the heading color, so the line shows slightly above the panel's bottom.
		backPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createMatteBorder(0, 0, 2, 0, backColor),
				thinForeColoredBorder));
		final GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Horizontal fill with weight 1.0 stretches the label across the panel, leaving 11 pixels
		// of inset at each side.
		c.weightx = 1.0;
		c.insets = new Insets(1, 11, 1, 11);
		backPanel.add(headingLabel, c);
		return backPanel;
	}

	public final JLabel createLabel() {
		final JLabel l = new HeadingLabel(this);
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		return l;
	}

	/** A bold label from this factory showing the given text. */
	public final JLabel createLabel(String text) {
		final JLabel l = createLabel();
		l.setText(text);
		return l;
	}

	public final JLabel createSubheadingLabel(String headingText) {
		final JLabel subheadingLabel = this.createLabel();
		subheadingLabel.setText("<html><div width='" + 850 + "'>"
				+ headingText + "</div></html>");
		subheadingLabel.setFont(subheadingLabel.getFont().deriveFont(
				subheadingLabel.getFont().getSize2D() * 1.5f));
		subheadingLabel.setFont(subheadingLabel.getFont().deriveFont(
				java.awt.Font.BOLD));
		final Color foreColor = ChartStyles.getColor("h2.fg");
		subheadingLabel.setForeground(foreColor);
		subheadingLabel.setOpaque(false);
		return subheadingLabel;
	}

	public final JButton createButton(final String label, final Icon icon) {
		final JButton b = this.createStyledButton();
		b.setText(label);
		b.setIcon(icon);
		return b;
	}

	public final JButton createButton(final Action a) {
		final JButton b = this.createStyledButton();
		b.setAction(a);
		return b;
	}

	private JButton createStyledButton() {
		final JButton b = new StyledButton(this);
		b.addActionListener(new RolloverClickListener(this, b));
		b.setForeground(ChartStyles.getColor("button.text"));
		b.setBackground(Color.WHITE);
		return b;
	}

	public final JLabel createPlainLabel() {
		final JLabel l = this.createLabel();
		// Swaps the bold style from createLabel for plain but keeps the antialiased HeadingLabel
		// type.
		l.setFont(l.getFont().deriveFont(Font.PLAIN));
		return l;
	}
}
