/*
 * Draws one diagonal stroke from lower left to upper right in top-down drawing coordinates,
 * centred on the relative center.
 */
package SourceFile;

import com.lowagie.text.Rectangle;

import de.talvano.zensus.paper.DoublePoint;

import java.awt.Graphics2D;

import org.jetbrains.annotations.NonNls;

final class ChecklistMark extends BaseMark
{
	public ChecklistMark(DoublePoint pCenter)
	{
		super(pCenter);
	}

	public final void draw(Graphics2D pGraphics, Rectangle pRect)
	{
		final double x = pRect.getLeft();
		final double y = pRect.getTop();
		final double h = pRect.getHeight();
		final double w = pRect.getWidth();
		final double centerX = x + w * (float) center.x;
		// The A4 page height minus the PDF top gives the top in top-down space; adding h *
		// center.y moves down from it.
		final double centerY = CalibrationCoverTask.pageHeight - y + h * (float) center.y;
		// The stroke extends 0.8 of width and height on each side of the center, so it reaches
		// past the rectangle.
		final double spreadX = w * .8;
		final double spreadY = h * .8;
		double startX = centerX - spreadX;
		double startY = centerY + spreadY;
		double endX = centerX + spreadX;
		double endY = centerY - spreadY;
		pGraphics.drawLine((int) Math.round(startX), (int) Math.round(startY), (int) Math.round(endX), (int) Math.round(endY));
	}

	@NonNls
	public final String toString()
	{
		return "checklist";
	}
}
