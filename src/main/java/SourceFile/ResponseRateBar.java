package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;

import org.apache.log4j.Logger;

/**
 * Bar that shows up to three response counts as coloured segments of a {@link PolygonButton}.
 * <p>Optionally a tooltip shows the displayed values.</p>
 */
public class ResponseRateBar extends PolygonButton
{

    static
    {
        Logger.getLogger( ResponseRateBar.class );
    }

    private final static Color baseColor = ColorConstants.PRIMARY_COLOR;
    private final static Color blueColor = new Color( 113, 185, 232 );
    private final static Color lightBlueColor = new Color( 181, 219, 243 );
    /**
     * Total used for the ratios when the evaluation is not anonymous.
     */
    int totalCount;
    int firstCount;
    private double firstRatio;
    int secondCount;
    private double secondRatio;
    int thirdCount;
    private double thirdRatio;
    /**
     * True unless the current evaluation's mapping mode is anonymous.
     */
    private boolean onlineMode;
    /**
     * Should tooltips be shown?
     */
    private boolean showTooltips;

    /**
     * Creates the bar with a fixed size; the size arguments are not used.
     */
    public ResponseRateBar( final int width, final int height, final boolean showTT )
    {
        // The width and height arguments are ignored, and the paint code below assumes this fixed
        // size. With a width of 120 the inside of the bar is 118 px wide (x 1 to 118).
        super( new Dimension( 120, 24 ) );
        showTooltips = showTT;
        font = UiConstants.TEXT_FONT;
        refresh();
    }

    @Override
    protected final void initAppearance()
    {
        // All four sizes are set to the same value so that no layout manager can stretch or shrink
        // the bar.
        setSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
        setPreferredSize(size);
    }

    @Override
    protected final boolean useRolloverColor()
    {
        return false;
    }

    /**
     * Ignored; the bar paints its own label.
     */
    @Override
    public void setText( final String str )
    {
    }

    /**
     * Recomputes the ratios and the tooltip from the counts and the current evaluation's mode,
     * then repaints. Call it after any count changes. In online mode the denominator is
     * totalCount, for example 50 of 200 gives 0.25. In anonymous mode the denominator is the sum
     * of the three counts, so the ratios add up to 1.
     */
    void refresh()
    {
        onlineMode = AppContext.getCurrentEvaluation().getParticipantType() != ParticipantType.ANONYMOUS;
        final int effectiveTotalCount = onlineMode ? totalCount : firstCount + secondCount + thirdCount;
        // A zero or negative total leaves all ratios at 0, so no segment is drawn.
        if ( effectiveTotalCount > 0 )
        {
            firstRatio = (double) firstCount / effectiveTotalCount;
            secondRatio = (double) secondCount / effectiveTotalCount;
            thirdRatio = (double) thirdCount / effectiveTotalCount;
        }
        else
        {
            firstRatio = secondRatio = thirdRatio = 0d;
        }
        final int activeCount = AppContext.getCurrentEvaluation().getParticipantCount().intValue();
        String text;
        if ( showTooltips )
        {
            if ( onlineMode )
            {
                text = Messages.getDefaultMessage( "responseratediagram.tt.w.online.w.percent",
                                                   firstCount,
                                                   Stuff.formatNumber(firstRatio*100),
                                                   secondCount,
                                                   Stuff.formatNumber(secondRatio*100),
                                                   thirdCount,
                                                   Stuff.formatNumber(thirdRatio*100),
                                                   firstCount + secondCount + thirdCount,
                                                   effectiveTotalCount,
                                                   Stuff.formatNumber(( firstRatio + secondRatio + thirdRatio )*100) );
            }
            else
            {
                // The percentage here is secondCount over the recipient count, not one of the
                // ratios above. The division is in double, so zero recipients does not throw.
                text = Messages.getDefaultMessage("responseratediagram.tt.w.online.wo.percent",firstCount,secondCount,activeCount,Stuff.formatNumber((double) secondCount / activeCount*100),thirdCount,firstCount+secondCount+thirdCount);
            }
        }
        else
        {
            secondRatio = thirdRatio = 0d;
            secondCount = thirdCount = 0;
            text = onlineMode ? Messages.getDefaultMessage("responseratediagram.tt.wo.online.w.percent",firstCount,Stuff.formatNumber( firstRatio*100 ))
                             : Messages.getDefaultMessage("responseratediagram.tt.wo.online.wo.percent",firstCount);
        }
        // A tooltip is set in every branch, including when showTooltips is false.
        setToolTipText(text);
        repaint();
    }

    @Override
    protected void paintComponent( final Graphics graphics )
    {
        // Not opaque, so the cut corners outside the outline show the parent's background.
        setOpaque(false);
        // Font and colour are restored at the end because the Graphics object is shared with other
        // painting.
        final Font originalFont = graphics.getFont();
        final Color originalColor = graphics.getColor();
        graphics.setColor(getBackgroundColor());
        // outline with cut corners
        final Polygon outlinePoly = new Polygon();
        // Eight points cut each corner by 3 px diagonally. With a width of 120 the outline spans x
        // 0 to 119.
        outlinePoly.addPoint( 3, 0 );
        outlinePoly.addPoint( size.width - 4, 0 );
        outlinePoly.addPoint( size.width - 1, 3 );
        outlinePoly.addPoint( size.width - 1, size.height - 4 );
        outlinePoly.addPoint( size.width - 4, size.height - 1 );
        outlinePoly.addPoint( 3, size.height - 1 );
        outlinePoly.addPoint( 0, size.height - 4 );
        outlinePoly.addPoint( 0, 3 );
        
        graphics.setColor(ColorConstants.PRIMARY_COLOR);
        graphics.drawPolygon(outlinePoly);

        //Now calculate potential bar lengths
        int w1 = (int) Math.ceil( ( size.width - 2 ) * firstRatio );
        if ( firstRatio > 0d ) w1 = Math.max( w1, 3 ); //a non-zero segment is at least 3px wide
        int w3 = (int) Math.ceil( ( size.width - 2 ) * thirdRatio );
        if ( thirdRatio > 0d ) w3 = Math.max( w3, 3 ); //a non-zero segment is at least 3px wide
        // Each width is rounded up, so the three can add up to more than the inside width. For
        // example, ratios 0.5, 0.3 and 0.2 give 59 + 36 + 24 = 119, and the next line trims w2 to
        // 35.
        int w2 = (int) Math.ceil( ( size.width - 2 ) * secondRatio );
        //Small hack to prevent side effects of potential minimum value
        w2 = Math.min( w2, size.width - 2 - w1 - w3 );
        // The minimum is applied after the trim, so a small second segment still gets 3 px. The w1
        // and w3 trims below take that space back.
        if ( secondRatio > 0d ) w2 = Math.max( w2, 3 ); //a non-zero segment is at least 3px wide
        //When all values are non-zero, we might have to trim them to ensure the complete bar does not exceed its maximum width 
        w1 = Math.min( w1, size.width - 2 - w2 - w3 );
        // w3 is trimmed against w1 after w1 has already been trimmed, so the sum stays at or below
        // the inside width.
        w3 = Math.min( w3, size.width - 2 - w2 - w1 );

        // Segments are drawn left to right from x 1. Each one starts one pixel after the previous
        // one ends.
        if ( w1 > 0 )
        {
            graphics.setColor(baseColor);
            final Polygon p1 = buildBarPolygon(1,w1);
            graphics.fillPolygon(p1);
            graphics.drawPolygon(p1);
        }

        if ( w2 > 0 )
        {
            graphics.setColor(blueColor);
            final Polygon p2 = buildBarPolygon(w1 + 1,w1 + w2);
            graphics.fillPolygon(p2);
            graphics.drawPolygon(p2);
        }

        if ( w3 > 0 )
        {
            graphics.setColor(lightBlueColor);
            final Polygon p3 = buildBarPolygon(w1 + w2 + 1,w1 + w2 + w3);
            graphics.fillPolygon(p3);
            graphics.drawPolygon(p3);
        }

        graphics.setFont(font);
        //the text part uses absolute digits or percentages, depending on the mode
        int effectiveTotalCount;
        String percentStr;
        if ( onlineMode )
        {
            // The summed ratio is rounded up to a whole percent, for example 0.254 becomes 26%.
            effectiveTotalCount = (int) Math.ceil( 100 * ( firstRatio + secondRatio + thirdRatio ) );
            percentStr = effectiveTotalCount + "%";
        }
        else
        {
            // Anonymous mode shows the raw sum of the three counts instead of a percentage.
            percentStr = String.valueOf( effectiveTotalCount =  firstCount + secondCount + thirdCount );
        }
        final int textWidth = graphics.getFontMetrics().stringWidth(percentStr);
        // The label is right-aligned, ending 10 px before the right edge.
        int x = size.width - textWidth - 10;
        //Not enough space right of the first two segments, so the text is printed on top of them
        if ( x <= w1 + w2 + 5 )
        {
            // White text is used when the label sits over the coloured segments.
            graphics.setColor(Color.WHITE);
            if ( x + textWidth > w1 + w2 - 5 ) //We have to move the string to avoid collision with border
            {
                x = w1 + w2 - textWidth - 5;
            }
        }
        else
        {
            // The label sits on the unpainted part, so it uses the dark base colour.
            graphics.setColor(baseColor);
        }
        // The baseline is placed at (height + ascent) / 2, which centres the text vertically. For
        // example, height 24 and ascent 12 give y 18.
        graphics.drawString(percentStr,x,(size.height+((int)graphics.getFont().getLineMetrics(percentStr,graphics.getFontMetrics().getFontRenderContext()).getAscent()))/2);
        graphics.setColor(originalColor);
        graphics.setFont(originalFont);
    }

    /**
     * Builds the fill shape for x from minIndex to maxIndex, inset 1 px from the outline. Near the
     * ends it follows the 3 px cut corners. Vertices go left edge, bottom, right edge, top, then
     * back to the left edge.
     */
    private Polygon buildBarPolygon( final int minIndex, final int maxIndex )
    {
        final Polygon poly = new Polygon();
        //Left
        if ( minIndex == 1 || minIndex == size.width - 2 )
        {
            poly.addPoint( minIndex, 3 );
            poly.addPoint( minIndex, size.height - 4 );
        }
        else if ( minIndex == 2 || minIndex == size.width - 3 )
        {
            poly.addPoint( minIndex, 2 );
            poly.addPoint( minIndex, size.height - 3 );
        }
        else // > 2 && < width -3
        {
            poly.addPoint( minIndex, 1 );
            poly.addPoint( minIndex, size.height - 2 );
        }
        // A segment one pixel wide (maxIndex equal to minIndex) gets only its left edge.
        if ( maxIndex > minIndex )
        {
        //Right
            if ( maxIndex == 2 )
            {
                //square off - left part starts with 2
                poly.addPoint( 2, size.height - 3 );
                poly.addPoint( 2, 2 );
            }
            else
            {
                //Do not add it if it's only the second point of the painted areas
                if ( minIndex < size.width - 3 ) poly.addPoint( Math.max( 3, minIndex ), size.height - 2 );
                //Max point
                if ( maxIndex < size.width - 3 )
                {
                    //regular
                    poly.addPoint( maxIndex, size.height - 2 );
                    poly.addPoint( maxIndex, 1 );
                }
                else
                {
                    //reaches into the cut corner, so follow its edge
                    poly.addPoint( size.width - 4, size.height - 2 );
                    // For width 120, this is a segment ending at x 117. The other branch ends at x
                    // 118, the innermost column of the right corner.
                    if ( maxIndex == size.width - 3 )
                    {
                        poly.addPoint( size.width - 3, size.height - 3 );
                        poly.addPoint( size.width - 3, 2 );
                    }
                    else
                    {
                        poly.addPoint( size.width - 2, size.height - 4 );
                        poly.addPoint( size.width - 2, 3 );
                    }
                    // The top-right corner point is left out when the segment itself starts inside
                    // the right corner.
                    if ( minIndex < size.width - 3 ) poly.addPoint( size.width - 4, 1 );
                }
                // Math.max(3, ...) keeps the top edge out of the left cut corner.
                poly.addPoint( Math.max( 3, minIndex ), 1 );
            }
        }
        //Left again
        if ( minIndex == 1 || minIndex == size.width - 2 )
        {
            poly.addPoint( minIndex, 3 );
        }
        else if ( minIndex == 2 || minIndex == size.width - 3 )
        {
            poly.addPoint( minIndex, 2 );
        }
        else
        {
            poly.addPoint( minIndex, 1 );
        }
        return poly;
    }

}
