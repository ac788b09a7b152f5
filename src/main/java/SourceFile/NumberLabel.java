/*
 * Draws one positive count as text above a histogram bar, centered on x by the owning painter. The
 * vertical position is computed on the first draw and kept in y, where 0 means not yet computed. A
 * non-positive value draws nothing.
 */
package SourceFile;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextLayout;

final class NumberLabel {

	private Graphics2D g;
	private Rectangle bounds;
	private int value;
	private int x;
	private int padding;
	private int maxY;
	private int margin;
	int y;
	private ThreeGroupHistogramPainter owner;

	public NumberLabel(ThreeGroupHistogramPainter paramOwner, Graphics2D g, Rectangle bounds, int value, int x, int padding, int maxY, int margin) {
		super();
		this.owner = paramOwner;
		this.y = 0;
		this.g = g;
		this.bounds = bounds;
		this.value = value;
		this.x = x;
		this.padding = padding;
		this.maxY = maxY;
		this.margin = margin;
	}
	
	protected final void draw() {
		if (value > 0) {
			final FontMetrics fm = g.getFontMetrics();
			final String str = owner.settings.getDecimalFormat(RenderConfigKey.NUMBER_FORMATTER).format(value);
			TextLayout tl = new TextLayout(str, g.getFont(), g.getFontRenderContext());

			// The painter centers the text around x and limits it to the right edge of bounds.
			int tposx = owner.centerString(x, fm, str, (int) bounds.getMaxX());
			if (y == 0) {
				// computed only on the first call
				y = computeY();
			}
			g.setColor(Color.BLACK);
			tl.draw(g, tposx, y);
		}
	}

	protected final int getTextHeight() {
		final String str = owner.settings.getDecimalFormat(RenderConfigKey.NUMBER_FORMATTER).format(value);
		TextLayout tl = new TextLayout(str, g.getFont(), g.getFontRenderContext());
		// Height of the formatted number's visual bounds in the current font, truncated to int.
		return (int) tl.getBounds().getHeight();
	}

	protected final int computeY() {
		// Starting from the current y means a non-positive value returns y unchanged.
		int y = this.y;
		if (value > 0) {
			int textHeight = getTextHeight();
			int defaultY = margin + textHeight;
			// Worked example: margin 10, text height 12 and padding 20 give a default of 22 and an
			// upper value of 26. The larger value, 26, is kept and then capped at maxY.
			int upperY = margin + textHeight / 2 + padding / 2;
			defaultY = Math.max(defaultY, upperY);
			y = Math.min(maxY, defaultY);
		}
		return y;
	}

}
