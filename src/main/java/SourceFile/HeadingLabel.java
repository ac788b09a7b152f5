/*
 * Labels from ComponentFactory2 use this JLabel, which only turns on antialiasing before normal
 * painting.
 */
package SourceFile;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

final class HeadingLabel extends JLabel
{

	private ComponentFactory2 cf;

	HeadingLabel(ComponentFactory2 factory) {
		super();
		cf = factory;
	}

	protected final void paintComponent(Graphics g) {
		final Graphics2D g2D = (Graphics2D) g;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// The hint is set first so the text that super draws is smoothed.
		super.paintComponent(g);
	}
}
