/*
 * Paints horizontal range bars whose values are fractions of the chart width: 0 lands on the left
 * axis and 1 on the right axis. Each bar fills its min to max span in the upper or lower half,
 * with a darker line at the average. Optional outer spans are drawn brighter on both sides. When
 * detail tooltips are on, each paint rebuilds the tooltip text from the bars.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NonNls;

public final class GrayRatingChart extends JComponent {

	/**
	 * Holds the ChartBar entries in the order they were added, which is also the drawing order.
	 */
	private List bars = new LinkedList();

	public final void addBar( double min, double avg, double max, Color color, boolean upperHalf, @NonNls String description ) {
		bars.add( new ChartBar( color, min, avg, max, upperHalf, description ) );
	}

	@Override
	protected final void paintComponent( Graphics g ) {
		if ( g instanceof Graphics2D ) {
			( ( Graphics2D ) g ).setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
			( ( Graphics2D ) g ).setStroke( new BasicStroke( 1 ) );
		}
		g.setFont( UiConstants.DEFAULT_FONT );
		final Dimension size = this.getSize();
		final int yBase = 0;
		final int xBase = 5;
		// Leaves a 5-pixel margin on each side. With a width of 210, the chart spans 200 pixels,
		// so a min of 0.25 starts at x = 5 + 50 = 55.
		int width = size.width - 10;
		final boolean tooltips = AppContext.isTooltipDetailEnabled();
		StringBuilder tt = new StringBuilder( "<html>" );
		for ( ChartBar bar : ( List<ChartBar> ) bars ) {
			int height = size.height;
			// With the preferred height of 25, each bar is 11 pixels high: the upper half covers y
			// 1 to 11, the lower half y 13 to 23, and the middle axis runs at y 12.
			int barY = bar.upperHalf ? yBase + 1 : yBase + height / 2 + 1;
			int barHeight = height / 2 - 1;
			
			int xMin = xBase + ( int ) ( width * bar.min );
			int xMed = xBase + ( int ) ( width * bar.avg );
			int xMax = xBase + ( int ) ( width * bar.max );

			Color oldColor = g.getColor();
			g.setColor( bar.color );
			g.fillRect( xMin, barY, xMax - xMin, barHeight );
			g.setColor( bar.color.darker() );
			g.drawLine( xMed, barY, xMed, barY + barHeight - 1 );

			// A value of -1 marks a missing outer bound, both here and in the tooltip.
			if ( bar.outerMin != -1 ) {
				g.setColor( bar.color.brighter() );
				int xMinOuter = xBase + ( int ) ( width * bar.outerMin );
				g.fillRect( xMinOuter, barY, xMin - xMinOuter, barHeight );
			}
			if ( bar.outerMax != -1 ) {
				g.setColor( bar.color.brighter() );
				int xMaxOuter = xBase + ( int ) ( width * bar.outerMax );
				g.fillRect( xMax, barY, xMaxOuter - xMax, barHeight );
			}
			g.setColor( oldColor );
			if ( tooltips ) {
				tt.append( bar.description ).append( ": " );
				if ( bar.outerMin != -1 ) {
					tt.append( Stuff.formatNumber( bar.outerMin ) ).append( " -- " );
				}
				tt.append( Stuff.formatNumber( bar.min ) ).append( " -- " ).append( Stuff.formatNumber( bar.avg ) ).append( " -- " ).append( Stuff.formatNumber( bar.max ) );
				if ( bar.outerMax != -1 ) {
					tt.append( " -- " ).append( Stuff.formatNumber( bar.outerMax ) );
				}
				tt.append( "<br/>" );
			}
		}
		int height = size.height;
		int barY = yBase + height / 2;
		g.drawLine( xBase, yBase, xBase, yBase + height );
		g.drawLine( xBase + width, yBase, xBase + width, yBase + height );
		g.drawLine( xBase, barY, xBase + width, barY );

		if ( tooltips ) {
			tt.append( "</html>" );
			setToolTipText( tt.toString() );
		}
	}

	@Override
	public final Dimension getPreferredSize() {
		Dimension dimension = super.getPreferredSize();
		// Only the height is fixed; the width comes from the superclass and the layout.
		dimension.height = 25;
		return dimension;
	}


}
