/*
 * Draws a cross from two diagonals spanning 1.6 times the rectangle. The top-left to bottom-right
 * diagonal is split into crossCount segments separated by spacingX, each drawn as two parallel
 * lines shifted by thickness; the other diagonal is split into diagonalCount segments separated by
 * spacingY, each a pair shifted by offset.
 */
package SourceFile;

import com.lowagie.text.Rectangle;

import de.talvano.zensus.paper.DoublePoint;

import java.awt.Graphics2D;

import org.jetbrains.annotations.NonNls;

public class CrossMark extends BaseMark
{
	private int crossCount;
	private double spacingX;
	private double thickness;
	private int diagonalCount;
	private double spacingY;
	private double offset;


	/**
	 * A count of zero skips that diagonal entirely, since its loop never runs.
	 */
	public CrossMark(DoublePoint pCenter, int pCount, double pSpaceX, double pLineWidth, int pTicks, double pSpaceY,
			double pShift)
	{
		super(pCenter);
		crossCount = pCount;
		spacingX = pSpaceX;
		thickness = pLineWidth;
		diagonalCount = pTicks;
		spacingY = pSpaceY;
		offset = pShift;
	}

	public final void draw(Graphics2D pGraphics, Rectangle pRect)
	{
		final double height = pRect.getHeight();
		final double width = pRect.getWidth();
		final double centerX = pRect.getLeft() + width * center.x;
		// center.y measures down from the rectangle's top; subtracting from the A4 page height
		// turns the result into top-down coordinates.
		final double centerY = CalibrationCoverTask.pageHeight - (pRect.getTop() - height * center.y);
		final double spreadX = width * .8;
		final double spreadY = height * .8;
		double startX = centerX - spreadX;
		double startY = centerY - spreadY;
		double endY = centerY + spreadY;
		// Segment length so that crossCount segments plus crossCount - 1 gaps fill the 2 * spread
		// span; e.g. spread 8, count 4, gap 0.7 gives (16 - 2.1) / 4 = 3.475.
		double spaceTrueX = (2d * spreadX - spacingX * (crossCount - 1)) / crossCount;
		double spaceTrueY = (2d * spreadY - spacingX * (crossCount - 1)) / crossCount;
		double spaceX = (2d * spreadX - spacingY * (diagonalCount - 1)) / diagonalCount;
		double spaceY = (2d * spreadY - spacingY * (diagonalCount - 1)) / diagonalCount;
		// Each segment is drawn twice, shifted by half the thickness in opposite directions.
		double halfThickness = thickness / 2d;
		double halfOffset = offset / 2d;
		for (int i = 0; i < crossCount; i++)
		{
			// [startX, startY]  \  [endX, endY]
			pGraphics.drawLine((int) Math.round(startX - halfThickness + spaceTrueX * i + i * spacingX),
					(int) Math.round(startY + halfThickness + spaceTrueY * i + i * spacingX),
					(int) Math.round(startX - halfThickness + spaceTrueX * (i + 1) + i * spacingX),
					(int) Math.round(startY + halfThickness + spaceTrueY * (i + 1) + i * spacingX));
			// [startX, startY] / [endX, endY]
			pGraphics.drawLine((int) Math.round(startX + halfThickness + spaceTrueX * i + i * spacingX),
					(int) Math.round(startY - halfThickness + spaceTrueY * i + i * spacingX),
					(int) Math.round(startX + halfThickness + spaceTrueX * (i + 1) + i * spacingX),
					(int) Math.round(startY - halfThickness + spaceTrueY * (i + 1) + i * spacingX));
		}
		for (int i = 0; i < diagonalCount; i++)
		{
			// [startX, endY] / [endX, startY]
			pGraphics.drawLine((int) Math.round(startX + halfOffset + spaceX * i + i * spacingY),
					(int) Math.round(endY + halfOffset - spaceY * i - i * spacingY),
					(int) Math.round(startX + halfOffset + spaceX * (i + 1) + i * spacingY),
					(int) Math.round(endY + halfOffset - spaceY * (i + 1) - i * spacingY));
			// [startX, endY] \ [endX, startY]
			pGraphics.drawLine((int) Math.round(startX - halfOffset + spaceX * i + i * spacingY),
					(int) Math.round(endY - halfOffset - spaceY * i - i * spacingY),
					(int) Math.round(startX - halfOffset + spaceX * (i + 1) + i * spacingY),
					(int) Math.round(endY - halfOffset - spaceY * (i + 1) - i * spacingY));
		}
	}

	@NonNls
	public String toString()
	{
		// Lists every parameter so each variant gets its own cache key and tag.
		return new StringBuilder("cross_").append(crossCount).append("_").append(spacingX).append("_").append(
				thickness).append("_").
				append(diagonalCount).append("_").append(spacingY).append("_").append(offset).toString();
	}
}	// CrossMark
