/*
 * Draws a zigzag scribble over the rectangle as a run of V-shaped stroke pairs whose horizontal
 * pitch is stretched by waveScale.
 */
package SourceFile;

import com.lowagie.text.Rectangle;

import de.talvano.zensus.paper.DoublePoint;

import java.awt.Graphics2D;

import org.jetbrains.annotations.NonNls;

final class CorrectedMark extends BaseMark
{
	private double waveScale;

	public CorrectedMark(DoublePoint pCenter, double pWaveScale)
	{
		super(pCenter);
		waveScale = pWaveScale;
	}

	public final void draw(Graphics2D pGraphics, Rectangle pRect)
	{
		final double x = pRect.getLeft();
		// Top of the rectangle in top-down space, moved down by 5% of its height.
		final double y = CalibrationCoverTask.pageHeight - pRect.getTop() + pRect.getHeight() * .05d;
		final double waveHeight = pRect.getHeight() * 1.5d;
		final double waveWidth = pRect.getWidth() * 1.5d;
		// Each loop step advances one wave; e.g. width 10 and scale 0.9 give waveWidth 15 and step
		// 2.7, so offsets 0 to 13.5 draw six waves.
		final double waveLen = .2d * waveWidth * waveScale;

		double offset = 0d;
		while (offset < waveWidth)
		{
			// Every x is shifted left by an eighth of the wave width and every y up by a quarter
			// of the wave height.
			pGraphics.drawLine((int) Math.round(x + offset * waveScale - waveWidth / 8d),
					(int) Math.round(y - waveHeight / 4d),
					(int) Math.round(x + (offset + waveWidth * .1d) * waveScale - waveWidth / 8d),
					(int) Math.round(y + waveHeight - waveHeight / 4d));
			pGraphics.drawLine((int) Math.round(x + (offset + waveWidth * .1d) * waveScale - waveWidth / 8d),
					(int) Math.round(y + waveHeight - waveHeight / 4d),
					(int) Math.round(x + (offset + waveWidth * .2d) * waveScale - waveWidth / 8d),
					(int) Math.round(y - waveHeight / 4d));
			offset += waveLen;
		}
	}

	@NonNls
	public final String toString()
	{
		// Includes waveScale so differently scaled specs get separate cache keys.
		return new StringBuilder("corrected_").append(waveScale).toString();
	}
}
