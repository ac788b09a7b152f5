/*
 * Paints a scroll pane's content in the theme background color by making the pane transparent and
 * the component opaque.
 */
package SourceFile;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public final class ColoredScrollPaneStyler implements ComponentPlacer
{
	private ColoredScrollPaneStyler()
	{
	}

	@Override
	public final void place(JScrollPane pane, JComponent component)
	{
		Color color = AppContext.getTheme().getBackgroundColor();
		pane.setOpaque(false);
		component.setOpaque(true);
		component.setBackground(color);
	}
	
	/**
	 * The byte argument is not used; this constructor only delegates to the private one.
	 */
	public ColoredScrollPaneStyler(byte switchVariant)
	{
		this();
	}
}
