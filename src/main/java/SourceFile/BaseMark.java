/*
 * Base for calibration marks that each draw themselves into a rectangle, positioned by a relative
 * center.
 */
package SourceFile;

import com.lowagie.text.Rectangle;

import de.talvano.zensus.paper.DoublePoint;

import java.awt.Graphics2D;

public abstract class BaseMark
{
	protected DoublePoint center;

	protected BaseMark(DoublePoint pCenter)
	{
		center = pCenter;
	}

	public abstract void draw(Graphics2D pGraphics, Rectangle pRect);
}
