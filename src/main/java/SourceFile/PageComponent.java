/*
 * Swing component that leaves painting and preferred size to the shared CheckboxColors canvas.
 * Outside headless mode it attaches the page mouse and motion listeners.
 */
package SourceFile;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

final class PageComponent extends JComponent
{

	public PageComponent(CheckboxColors canvas)
	{
		super();
		this.panel = canvas;
		if (GraphicsEnvironment.isHeadless())
			return;
		// Listeners are left off only for an interactive canvas that has no selection handler.
		// Non-interactive canvases still get them, for hover and annotation toggling.
		if (!(canvas.interactive && canvas.selectionHandler == null))
		{
			// A cursor built from an empty image path; the click listener sets it while a corner
			// is being dragged.
			Cursor hiddenCursor = getToolkit().createCustomCursor(new ImageIcon("").getImage(), new Point(0, 0), "No Cursor");
			addMouseListener(new PageMouseListener(canvas, hiddenCursor));
			addMouseMotionListener(new PageMouseMotionListener(canvas));
		}
	}

	@Override
	protected final void paintComponent(Graphics g)
	{
		this.panel.paintPage((Graphics2D) g);
	}

	public final Dimension getPreferredSize()
	{
		// Returns the canvas's view size object, so the preferred size follows whatever the canvas
		// holds at that moment.
		return this.panel.viewSize;
	}

	private CheckboxColors panel;


}
