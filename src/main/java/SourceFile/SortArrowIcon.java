/*
 * Draws a shaded triangle for a sorted column, pointing down for descending and up for ascending,
 * and smaller for lower sort priority.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Ein Icon, das die Sortierung symbolisiert.
 * 
 */
final class SortArrowIcon implements Icon {
	private boolean descending;
	private int size;
	private int priority;
	
	public SortArrowIcon(boolean descending, int size, int priority) {
		this.descending=descending;
		this.size=size;
		this.priority=priority;
	}

	private Color color=Color.DARK_GRAY;

	public final void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2=(Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// Half the size scaled by 0.8 per priority step: size 12 gives widths 6, 4 and 3 for
		// priorities 0, 1 and 2.
		int dx=(int)((double)this.size/2*Math.pow(0.8, priority));
		int r=(this.descending?dx:-dx);
		// Shifts descending triangles up by their height, so both directions end at five sixths of
		// the size.
		int dy=y+this.size*5/6;
		if (this.descending) dy-=r;
		
		int dir=this.descending?1:-1;

		// Sides are drawn twice one pixel apart, dark left and light right, and the origin is
		// moved back afterwards.
		g.translate(x, dy);
		g.setColor(color.darker());
		g.drawLine(dx/2, r, 0,0);
		g.drawLine(dx/2,r+dir, 0,dir);

		g.setColor(color.brighter());
		g.drawLine(dx/2, r, dx,0);
		g.drawLine(dx/2,r+dir, dx,dir);

		if (this.descending) {
			g.setColor(color.darker().darker());
		} else {
			g.setColor(color.brighter().brighter());
		}
		g.drawLine(dx, 0,0, 0);
		g.setColor(color);
		g.translate(-x, -dy);
	}

	public final int getIconWidth() {
		return size;
	}

	public final int getIconHeight() {
		return size;
	}
}
