/*
 * Panel that draws a scatter plot by passing its graphics and current size to a HistogramPainter,
 * together with the owning action's x and y sources, so each repaint matches the panel's size.
 */
package SourceFile;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class ScatterPanel extends JPanel
{
	ScatterPanel(final ScatterplotAction owner, final HistogramPainter model)
	{
		super();
		this.owner = owner;
		this.model = model;
	}

	private HistogramPainter model;

	private ScatterplotAction owner;

	@Override
	protected final void paintComponent(final Graphics g)
	{
		super.paintComponent(g);
		final Graphics2D g2 = (Graphics2D) g;
		this.model.paint(g2, getSize(), this.owner.xSource, this.owner.ySource,
				null, null, null, null, true);
	}
}
