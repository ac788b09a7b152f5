/*
 * Every button from ComponentFactory2 is this JButton: antialiasing is switched on first, then the
 * standard button painting draws it.
 */
package SourceFile;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;

final class StyledButton extends JButton
{
	private ComponentFactory2 cf;

	StyledButton(ComponentFactory2 factory)
	{
		super();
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
