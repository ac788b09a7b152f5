/*
 * Check box showing the given text; antialiasing is switched on before the standard painting, so
 * its text and box edges are smoothed.
 */
package SourceFile;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JCheckBox;

public final class StyledCheckBox extends JCheckBox
{
	private ComponentFactory2 cf;

	public StyledCheckBox(ComponentFactory2 factory, String text) {
		super(text);
		cf = factory;
	}

	protected final void paintComponent(Graphics g)
	{
		final Graphics2D g2D = (Graphics2D) g;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		super.paintComponent(g);
	}
}
