/*
 * Draws one horizontal "fever curve" row. It computes x positions for the scaled means of up to
 * three series and their mist counterparts, draws dashed grid columns, then bars, points or
 * connecting lines, mist bands and numeric labels in the styles and colours read from settings.
 * paint is the main entry. drawCategories either hands over to paint or draws one connecting line
 * per category. The font field is rebuilt at the start of both entries and read by drawMistBand
 * and drawValueLabel, so those helpers depend on that assignment having run first.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Strategie fuer die Darstellung eines 'Fieberkurven'-Balkendiagramms.
 */
public class FeverCurveRenderer extends HistogramPainter {
    /**
     * Shared by the static helpers drawGridLines and drawBar as well as by instance code.
     */
    private static final Logger logger = Logger.getLogger(FeverCurveRenderer.class);

    /**
     * Standardgroesse des Painters, wird nicht verwendet.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(350, 70);
    
    // Farbe der Hilfslinien.
    private static final Color GRID_COLOR = new Color(50,50,50);
    
    /**
     * Read once in the constructor and used only by drawValueLabel, so a different format stored
     * under the key later is not picked up by this renderer.
     */
    private DecimalFormat numberFormat; // ausgewählter Ziffernstil
    
    // Schriftart (Size wird dynamisch gesetzt).
    private Font font;

    /**
     * The settings object goes to the superclass; every style, colour and flag below is read
     * through the inherited settings field on each paint call.
     */
    public FeverCurveRenderer(TypedProperties  settings) {
        super(settings);
        numberFormat = settings.getDecimalFormat(RenderConfigKey.NUMBER_FORMATTER);
    }
    
    /**
     * Die Funktion malt die eigentlichen Fieberkurven auf den uebergebenen Grafikkontext.
     * 
     * @return die belegte Hoehe
     */
    @Override
    public final int paint(
		Graphics2D graphics,
        Dimension size,
        final StatisticsBase primaryStats,
        final StatisticsBase primaryMist,
        final StatisticsBase secondaryStats,
        final StatisticsBase secondaryMist,
        final StatisticsBase tertiaryStatistics,
        final StatisticsBase tertiaryMist,
        final boolean preprocess) {
        Graphics2D g2 = graphics;

        // Painterqualitaet erhoehen
        g2.setRenderingHints(DialogUtils.getRenderingHints());

        // Schriftgroesse aus dem eingestellten Faktor ableiten.
        double factor = ((Number) settings.get(RenderConfigKey.PROFILE_TEXT_SIZE_FACTOR)).doubleValue();
        // Font size is the configured factor times 10, truncated: a factor of 1.25 gives a 12 pt
        // bold font in the family of the current graphics font.
        font = new Font(g2.getFont().getFontName(), Font.BOLD, (int) (factor * 10));
        
        // The plotting range runs from this margin to width minus the margin; for a width of 350
        // that is x = 5 to 345.
        final int horiz_edge = 5;

        int eastBound = size.width - horiz_edge;
        
        // With the lower bound at the full height and the upper bound at 0, the row centre y is
        // height/2, e.g. 35 for a height of 70.
        final int lowerBound = size.height;
        
        final int upperBound = 0;
        
        // The marker size is 8.6 % of the height, rounded up to an even number and at least 8:
        // height 70 gives 6, then the clamp gives 8; height 200 gives 17, then 18.
        int barHeight = (int) (0.086 * size.height);
        
        // Falls die Höhe ungerade ist, erhöhe sie auf eine gerade Zahl.
        if (barHeight % 2 == 1) {barHeight++;}
        
        if (barHeight < 8) {barHeight = 8;}

        // Malt die Gitterlinien.
        drawGridLines(g2, size, primaryStats, horiz_edge, eastBound);

        //  y-Position fuer den Balken und zugehoerige Kurve
        int y = (lowerBound + upperBound) / 2;

        final double scale_primary = primaryStats.getScale();
        // A missing comparison series yields scale 0.0 here; its mean is then also forced to 0
        // instead of being divided.
        final double scale_secondary = (secondaryStats != null)?secondaryStats.getScale():0.0d;
        
        // Means are divided by the series scale so they share units with the axis bounds from
        // scaledUpper and scaledLower.
        final double d_mean_primary = primaryStats.getMean() / scale_primary;

        // Mittelwert der Vergleichsgruppe (0, falls keine vorhanden ist).
        final double d_mean_secondary = (secondaryStats != null)?secondaryStats.getMean() / scale_secondary:0.0d;
        
        // Absent third series and absent mist series all collapse to a mean of 0.0, which later
        // reads as "do not draw".
        final double d_mean_tertiary = (tertiaryStatistics != null)?tertiaryStatistics.getMean() / tertiaryStatistics.getScale():0.0d;

        final double d_mistMean_primary = (primaryMist != null)?primaryMist.getMean() / primaryMist.getScale():0.0d;
        final double d_mistMean_secondary = (secondaryMist != null)?secondaryMist.getMean() / secondaryMist.getScale():0.0d;
        final double d_mistMean_tertiary = (tertiaryMist != null)?tertiaryMist.getMean() / tertiaryMist.getScale():0.0d;

        // Min, Max und damit mögliche Skalierung (Fieberkurve von Serie
        // zu Serie). 
        final boolean isInverse = primaryStats.getMinimum() > primaryStats.getMaximum();
        // In both branches the upper axis value ends up as the smaller of minimum and maximum.
        // With min 1 and max 5 it gets min, giving 1 and 5; with min 5 and max 1 (inverse) it gets
        // max, again giving 1 and 5. isInverse comes from the primary series only, but it is
        // reused for every other series.
        int upperAxisValue_primary = scaledUpper(primaryStats, isInverse);
        int lowerAxisValue_primary = scaledLower(primaryStats, isInverse);
        
        // x of the primary mean, obtained from interpolate between the two edges with the primary
        // series' axis bounds.
        final int x_mean_primary = (int) interpolate(
                horiz_edge, eastBound, d_mean_primary, 
                upperAxisValue_primary, lowerAxisValue_primary);
        
        // This variant is forced to 0 when the secondary mean is 0, including a missing series.
        // The label placement test below treats 0 as "no secondary point".
        final int x_mean_secondary = (d_mean_secondary == 0.0)?0:(int) interpolate(
                horiz_edge, eastBound, d_mean_secondary,
                scaledUpper(secondaryStats,isInverse), scaledLower(secondaryStats,isInverse));

        // The same position without the zero guard; only this one feeds drawConnectingLine as the
        // upward neighbour.
        final int x_mean_secondary_temp = (int) interpolate(
                horiz_edge, eastBound, d_mean_secondary,
                scaledUpper(secondaryStats,isInverse), scaledLower(secondaryStats,isInverse));        
        
        // For a null series, scaledUpper and scaledLower both return 0, so interpolate receives
        // equal bounds of 0.
        final int x_mean_tertiary = (int) interpolate(
                horiz_edge, eastBound, d_mean_tertiary, 
                scaledUpper(tertiaryStatistics,isInverse), scaledLower(tertiaryStatistics,isInverse));

        
        // The primary mist mean is placed on the primary series' axis, while the secondary and
        // tertiary mist means use their own series' bounds.
        final int x_mistMean_primary = (int) interpolate(
                horiz_edge, eastBound, d_mistMean_primary,
                scaledUpper(primaryStats,isInverse), scaledLower(primaryStats,isInverse));
        final int x_mistMean_secondary = (int) interpolate(
                horiz_edge, eastBound, d_mistMean_secondary, 
                scaledUpper(secondaryStats,isInverse), scaledLower(secondaryStats,isInverse));
        final int x_mistMean_tertiary = (int) interpolate(
                horiz_edge, eastBound, d_mistMean_tertiary, 
                scaledUpper(tertiaryStatistics,isInverse), scaledLower(tertiaryStatistics,isInverse));

        // Gezeichnet wird nur bei positivem Mittelwert.
        final boolean painted_mean_primary = (d_mean_primary > 0.0);
        // Only strictly positive means are drawn, so zero, negative and absent series are all
        // skipped.
        final boolean painted_mistMean_primary = (d_mistMean_primary > 0.0);
        
        // Passed on to the mist band drawing as its debug switch.
        final boolean debug = settings.getBoolean(RenderConfigKey.DRAW_FORK_STDDEV);
        
        final ChartType pp = settings.getProfileStyle(RenderConfigKey.PROFILE_PRIMARY_STYLE);
        final ChartType ss = settings.getProfileStyle(RenderConfigKey.PROFILE_SECONDARY_STYLE);
        // doubleBars is false only when the primary style is BAR and the secondary style is not.
        // For example, BAR/BAR gives true, LINE/BAR gives true and BAR/POINT gives false.
        boolean doubleBars = (pp == ChartType.BAR)?ss == ChartType.BAR:true;
        
        
        //---------------------------------------------------------------
        // Sekundaere Serie zuerst zeichnen, damit die primaere darueber
        // liegt.
        //---------------------------------------------------------------
        if (doubleBars) {
            // Drawing the secondary layer first lets the primary bar or line paint over it.
            drawSeries(
                    g2,
                    size,
                    primaryStats,
                    primaryMist,
                    eastBound,
                    barHeight, 
                    horiz_edge, y,
                    d_mistMean_primary, x_mistMean_primary, x_mistMean_secondary,
                    x_mistMean_tertiary,
                    painted_mistMean_primary, debug);
        }

        //---------------------------------------
        // Zeichnen der Kurve fuer Durchschnitte.
        //---------------------------------------

        if (painted_mean_primary) {
            // The colour is set once before the style dispatch because drawConnectingLine, drawBar
            // and drawPoint all draw in the current colour.
            g2.setColor(settings.getColor(RenderConfigKey.PROFILE_PRIMARY_LINE_COLOR));
            ChartType ps = settings.getProfileStyle(RenderConfigKey.PROFILE_PRIMARY_STYLE);
            // LINE and DOTTED_LINE differ only in the final dotted flag.
            if (ps == ChartType.LINE) {
                drawConnectingLine(
                        g2,
                        d_mean_primary,
                        x_mean_secondary_temp,
                        x_mean_tertiary,
                        y,
                        size, 
                        x_mean_primary,
                        barHeight,        
                        false); 
            }
            if (ps == ChartType.DOTTED_LINE) {
                drawConnectingLine(
                        g2,
                        d_mean_primary,
                        x_mean_secondary_temp,
                        x_mean_tertiary,
                        y,
                        size, 
                        x_mean_primary,
                        barHeight,        
                        true); 
            }
            if (ps == ChartType.BAR) {
                // The bar runs from the left margin to the mean position. Passing
                // !painted_mistMean_primary keeps the full-height bar when there is no mist mean;
                // otherwise the primary bar takes the upper half of a taller band (see drawBar).
                drawBar(g2, size,
                        horiz_edge, 
                        x_mean_primary, 
                        y, 
                        true, !painted_mistMean_primary);
            }
            if (ps == ChartType.POINT) 
                drawPoint(g2, y, x_mean_primary, barHeight);
        }
        //----------------------------------------------------
        // Zeichnen des Mistbandes fuer Verlauf der Durchschnitte.
        //----------------------------------------------------

        if ((painted_mean_primary) && settings.getBoolean(RenderConfigKey.DRAW_PRIMARY_FORK)) {
            // Mist band for the primary means, drawn only with the DRAW_PRIMARY_FORK switch on and
            // only when the primary mean itself was drawn.
            drawMistBand(
                    g2, //graphics
                    settings.getColor(RenderConfigKey.PROFILE_PRIMARY_LINE_COLOR), //color
                    horiz_edge, y,
                    eastBound,
                    primaryStats, primaryMist, 
                    true, //mean
                    debug,
                    painted_mistMean_primary);
        }

        
        //----------------------------------------------------
        // Ausgeben numerischer Mittelwerte fuer primaere Gruppe.
        //----------------------------------------------------
        if (doubleBars) {
            if ((painted_mean_primary) 
                    && settings.getBoolean(RenderConfigKey.PROFILE_DRAW_PRIMARY_VALUE)) { 

                g2.setColor(settings.getColor(RenderConfigKey.PROFILE_PRIMARY_LINE_COLOR));
                // For line styles, the label moves left of the point when the secondary mean lies
                // to its right, so the text does not cover the line rising toward it; for other
                // styles it stays on the right.
                boolean rise = (pp == ChartType.LINE 
                    || pp == ChartType.DOTTED_LINE)?((x_mean_secondary > 0) && (x_mean_secondary > x_mean_primary)):false;
                drawValueLabel(
                        g2,
                        d_mean_primary,
                        horiz_edge, y,
                        eastBound, 
                        x_mean_primary, barHeight,
                        true, rise);
            }
        }

        //---------------------------------------------------------------
        // Sind nicht beide Stile Balken, wird die sekundaere Serie erst
        // hier gezeichnet.
        //---------------------------------------------------------------
        if (! doubleBars) {
            // With a primary bar and a non-bar secondary style, the secondary line or point is
            // drawn after the bar so it stays visible on it. The primary label then comes last so
            // that it sits on top.
            drawSeries(
                    g2,
                    size,
                    primaryStats,
                    primaryMist,
                    eastBound,
                    barHeight, 
                    horiz_edge, y,
                    d_mistMean_primary, x_mistMean_primary, x_mistMean_secondary,
                    x_mistMean_tertiary,
                    painted_mistMean_primary, debug);        
 
            if ((painted_mean_primary) 
                    && settings.getBoolean(RenderConfigKey.PROFILE_DRAW_PRIMARY_VALUE)) { 

                g2.setColor(settings.getColor(RenderConfigKey.PROFILE_PRIMARY_LINE_COLOR));
                boolean rise = (pp == ChartType.LINE 
                    || pp == ChartType.DOTTED_LINE)?((x_mean_secondary > 0) && (x_mean_secondary > x_mean_primary)):false;
                drawValueLabel(
                        g2,
                        d_mean_primary,
                        horiz_edge, y,
                        eastBound, 
                        x_mean_primary, barHeight,
                        true, rise);
            }    
        }
            
        // The occupied height is always the full size height, whatever was drawn.
        return lowerBound;
    }

    /**
     * Zeichnet die sekundaere Serie samt Mistband und numerischem Wert.
     */
    private void drawSeries(
            Graphics2D g2,
            final Dimension size, 
            final StatisticsBase primaryStats,
            final StatisticsBase primaryMist, 
            final int eastBound,
            final int barHeight,
            final int horiz_edge, 
            final int y, 
            final double d_mistMean_primary, 
            final int x_mistMean_primary, 
            final int x_mistMean_secondary,
            final int tertiaryValue,
            final boolean painted_mistMean_primary, 
            final boolean debug) {
        
        // Despite using secondary colour and style, this path draws the primary series' mist mean,
        // and everything in it is gated on that mean being positive.
        drawSecondarySeries(
                g2, 
                size,
                primaryStats,
                horiz_edge, eastBound,
                barHeight, y,
                d_mistMean_primary, x_mistMean_primary, x_mistMean_secondary,
                tertiaryValue, painted_mistMean_primary);

        //---------------------------------------------------------------------
        // Zeichnen des Mistbandes der sekundaeren Serie.
        //---------------------------------------------------------------------
        if (painted_mistMean_primary && settings.getBoolean(
                RenderConfigKey.DRAW_SECONDARY_FORK)) {
            // primaryDrawn is passed as false, and with mean=false a BAR style leaves only the
            // bottom row of the band enabled.
            drawMistBand(
                    g2,
                    settings.getColor(RenderConfigKey.PROFILE_SECONDARY_LINE_COLOR),
                    horiz_edge, y,
                    eastBound,
                    primaryStats, primaryMist,
                    false, //mean
                    debug,
                    false);
        }

        //---------------------------------------------------------
        // Ausgabe der numerischen Mittelwerte fuer sekundaere Serie.
        //---------------------------------------------------------
        if ((painted_mistMean_primary) && settings.getBoolean(RenderConfigKey.PROFILE_DRAW_SECONDARY_VALUE)) {
        	// The label is drawn with primary=false, which drawValueLabel places below the centre
        	// line.
        	g2.setColor(settings.getColor(RenderConfigKey.PROFILE_SECONDARY_LINE_COLOR));
            drawValueLabel(
                    g2,
                    d_mistMean_primary,
                    horiz_edge, y,
                    eastBound,
                    x_mistMean_primary, barHeight,
                    false, false);
        }
        
    }
    
    /*
    * Zeichnet die Hilfslinien und liefert den Abstand zwischen zwei Spalten.
    */
    private static double drawGridLines(
            Graphics2D g,
            Dimension size,
            StatisticsBase primaryStats,
            final int horiz_edge,
            final int eastBound) {

		int counter;
		if ((counter = primaryStats.getCount()) == 1) {
			logger.debug("");
		}

        // Column spacing spreads count columns over the plotting range: with edges 5 and 345 and a
        // count of 5, the separation is 85 px.
        final double separation = (double) (eastBound - horiz_edge) / (counter - 1);

        // Pinselwahl.
        g.setColor(GRID_COLOR);

        final int lowerBound = size.height;

        // Gestrichelte senkrechte Linie je Spalte.
        for (int spalte = 0; spalte < counter; spalte++) {
            // Each column's x is truncated, and the last column lands on eastBound (5 + 4 × 85 =
            // 345).
            final int x = horiz_edge + (int)(spalte * separation);
            // Each column gets a dashed line: a 6 px dash every 12 px from the top (y = 0) down to
            // the full height.
            for (int y = lowerBound - size.height ; y < lowerBound; y += 12) {
                g.drawLine(x, y, x, y + 6);
            }
        }
        
        return separation;
    }


    /**
     * Zeichnet die sekundaere Serie im eingestellten Stil.
     */
    private void drawSecondarySeries(
            Graphics2D g,
            final Dimension size,
            final StatisticsBase primaryStats,
            final int horiz_edge,
            final int eastBound,
            final int barHeight, 
            final int y, 
            final double d_mistMean_primary,
            final int x_mistMean_primary, 
            final int x_mistMean_secondary,
            final int x_mistMean_tertiary,
            final boolean painted_mistMean_primary) {

        if (painted_mistMean_primary ) {
            // Nothing is drawn unless the mist mean is positive. The colour is set here because
            // the drawing calls below use the current colour.
            g.setColor(settings.getColor(RenderConfigKey.PROFILE_SECONDARY_LINE_COLOR));
            
            ChartType pps = settings.getProfileStyle(RenderConfigKey.PROFILE_SECONDARY_STYLE);
            if (pps == ChartType.LINE) {
                drawConnectingLine(
                        g,
                        d_mistMean_primary,
                        x_mistMean_secondary,
                        x_mistMean_tertiary,
                        y,
                        size,
                        x_mistMean_primary,
                        barHeight,
                        false);
            }
            if (pps == ChartType.DOTTED_LINE) {
                drawConnectingLine(
                        g,
                        d_mistMean_primary,
                        x_mistMean_secondary,
                        x_mistMean_tertiary,
                        y,
                        size,
                        x_mistMean_primary,
                        barHeight,
                        true);
            }
            if (pps == ChartType.BAR) 
                drawBar(g, size, 
                        horiz_edge, 
                        x_mistMean_primary, 
                        y, 
                        false, true);
            
            if (pps == ChartType.POINT)
                drawPoint(g, y, x_mistMean_primary, barHeight);
        }
    }

    /**
     * Zeichnet einen Balken vom linken Rand bis zur angegebenen x-Position.
     */
    private static void drawBar(
    		Graphics g,
            Dimension size_painter,
            final int horiz_edge, 
            final int eastBound, 
            final int y, 
            final boolean primary, 
            final boolean onMistBand) {

        // The height is 20 % of the area, at least 10. For height 70, y 35: a full primary bar is
        // 14 px at 28–42. In split mode the 14 becomes 21, top = 24, and the height is halved to
        // 10, so a primary bar spans 24–34 and a secondary bar is shifted down by 10 to 34–44.
        int barheight = (int) (0.2 * size_painter.height);
        if (barheight < 10) {barheight = 10;}

        if (!primary || !onMistBand) {
			barheight = (int) (1.50 * barheight);
		}

        // top is computed from the enlarged height before halving, so both halves share one
        // centred band.
        int top = (int) (y - barheight/2.0);


        if (!primary || !onMistBand) {
            barheight = (int) (barheight/2.0);
        }

        if (!primary) {
            top += barheight;
        }
        
        if (logger.isDebugEnabled())
            logger.debug(
                new StringBuilder("Bar y top:").append(top).append("|Bar y bottom:")
                .append(top + barheight).append(" | Bar height:")
                .append(barheight).toString());

        // The width is the target x minus the left margin, so a bar always starts at the margin.
        g.fillRect(horiz_edge, top, eastBound - horiz_edge, barheight);
    }

    /*
     * Verbindet den Punkt mit dem vorherigen und dem naechsten Wert und
     * markiert ihn, sofern der Wert nicht 0 ist.
     */
    private void drawConnectingLine(
            Graphics g,
            final double m,
            final int first, final int second,
            final int y,
            Dimension size_painter,
            final int mistMean_primary,
            final int barHeight,
            final boolean dotted) {
    	
    	
    	Graphics2D g2 = (Graphics2D) g;
    	// The current stroke is saved so the dashed stroke is restored after each dotted segment
    	// and does not leak into later drawing.
    	Stroke oldStroke = g2.getStroke();
    	
        // The upward segment runs from the neighbour x at y minus the full height (above the row)
        // down to the point; an x of 0 or less means no neighbour and no segment.
        if (first > 0) {
        	if (dotted) 
        		g2.setStroke(dashedStroke(scale));
            g.drawLine(first, y + (-size_painter.height), mistMean_primary, y);
            if (dotted) 
        		g2.setStroke(oldStroke);
            
        }
        // The downward segment runs from the point to the next x at y plus the full height, below
        // the row.
        if (second > 0) {
        	if (dotted) 
        		g2.setStroke(dashedStroke(scale));
            g.drawLine(mistMean_primary, y, second, y + size_painter.height);
            if (dotted) 
        		g2.setStroke(oldStroke);
            
        }

        // The dot is drawn only for a non-zero value, so lines can still pass through a position
        // whose value is 0.
        if (m != 0.0) {
            drawPoint(g, y, mistMean_primary, barHeight);
        }
    }

    private static void drawPoint(Graphics g, final int y, final int mistMean_primary, final int barHeight) {
        // A filled circle of diameter barHeight centred on (x, y); barHeight 8 at (100, 35) fills
        // the 8×8 box at (96, 31).
        g.fillOval(mistMean_primary - barHeight/2, y - barHeight/2, barHeight, barHeight);

    }
    
    private void drawMistBand(
            Graphics2D g,
            final Color color,
            final int westBound,
            final int y,
            final int eastBound,
            final StatisticsBase primaryStats,
            final StatisticsBase primaryMist,
            final boolean mean,
            final boolean debug,
            final boolean primaryDrawn){

        // The caller's font is saved and restored at the end, so the special fever-curve font
        // affects only this band.
        final Font f = g.getFont();

        g.setFont(font); // spezielle Fieberkurvenfont

        // Wähle je nach gewuenschter Darstellung.
        final double[] data;
        final double scale;

        // mean selects the primary series data and scale; otherwise the mist series supplies both,
        // so primaryMist must be non-null whenever mean is false.
        if (mean) {
            data = primaryStats.getSeries();
            scale = primaryStats.getScale();
        } else {
            data = primaryMist.getSeries();
            scale = primaryMist.getScale();
        }

        // Obere y-Koordinate der Mistbandzelle.

        int MIST_BAND_HEIGHT = 15;
        
        // The band is 15 px tall and centred on y; y 35 gives a top of 28 (integer 15/2 = 7).
        final int y_start = y - MIST_BAND_HEIGHT/2;
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("Mist top y:").append(y_start)
                    .append(" | MistHeight:").append(MIST_BAND_HEIGHT).toString());
        }
        List<Integer> points;

        // Without weights, a two-entry list of minimum and maximum is used, so points.size() is 2
        // and the width argument below becomes (int)(scale × 2).
        if ((points = primaryStats.getWeights()) == null) {
            points= new ArrayList<Integer>();
            points.add(primaryStats.getMinimum());
            points.add(primaryStats.getMaximum());
        }
        // Bei Saeulendarstellung wird die oberste Reihe nicht gezeichnet.
        final ChartType pcs;
        boolean top = true;
        boolean center = true;
        boolean bottom = true;
        
        if (mean) {
            pcs = settings.getProfileStyle(RenderConfigKey.PROFILE_PRIMARY_STYLE);
        } else {
            pcs = settings.getProfileStyle(RenderConfigKey.PROFILE_SECONDARY_STYLE);
        }
        
        // In bar style the top row is always hidden. The centre row appears only for the primary
        // band when primaryDrawn is false, and the bottom row appears only for the secondary band.
        if (pcs == ChartType.BAR) {
            top = false;
            center = mean && !primaryDrawn;
            bottom = !mean;
        }
        // This calls the inherited many-argument drawBar overload, not the static drawBar above;
        // scale is passed both truncated to int and as the full double.
        drawBar(g, color, 
                color, 
                westBound, //x0,
                y_start,//y0, 
                eastBound - westBound, //width , 
                MIST_BAND_HEIGHT, // height
                (int) scale, 
                (int) (scale * points.size()), 
                points, 
                data, 
                false, 
                westBound,
                eastBound,
                scale, debug, 
                false, false, top, center, bottom);

        g.setFont(f); // zurück.
    }


    private void drawValueLabel(
            Graphics2D g, 
            final double data, 
            final int westBound,
            final int y,
            final int eastBound,
            final int x,
            final int barHeight, 
            final boolean primary, 
            final boolean toLeft)
    {
        
        final Font f = g.getFont();

        // spezielle Fieberkurvenfont
        g.setFont(font);

        final FontMetrics metrics = g.getFontMetrics();
        
        // The value is formatted with the renderer's configured number format, and its pixel width
        // is measured in the fever-curve font.
        final String sData = numberFormat.format(data);
        
        final int textWidth = metrics.stringWidth(sData); 

        final int actual_x;
        // toLeft puts the text's right end barHeight pixels left of x; otherwise the text starts
        // barHeight pixels right of x, clear of the dot.
        if (toLeft) {
        	actual_x = x - barHeight - textWidth;
        } else {
        	actual_x = x + barHeight;
        }

		// Half the font line height, rounded up. With height 15 this gives 8, so at y 35 a primary
		// label baseline is 30 and a secondary one is 46.
		int CAP_HEIGHT = (int) Math.ceil(metrics.getHeight()/2.0);
        final int y_text = primary ? y + 3 - CAP_HEIGHT : y + 3 + CAP_HEIGHT;
        
        // Text innerhalb der Grenzen halten.
        if ((actual_x + textWidth) > eastBound) {
        	// Right overflow is checked first. With eastBound 345, x 340 and width 20, the text is
        	// pulled back to start at 325. A text wider than the whole range is right-aligned and
        	// may start left of westBound.
        	drawText(sData, 
                eastBound - textWidth, // x
                y_text,
                g, metrics);
        } else if (actual_x < westBound) {
            drawText(sData, 
                    westBound, // x
                    y_text,
                    g, metrics);
        } else {    
            drawText(sData, 
                    actual_x, // x
                    y_text,
                    g, metrics);
        }

        g.setFont(f); // zurück.
    }


    @Override
    public String toString() {
    	// Display name of this renderer.
    	return "Fieberkurve";
    }
    

    /**
     * Malt die 'weichen' Verbindungen fuer die registerkarten-zentrierte Darstellunsweise.
     * Bei genau zwei Serien je Art wird wie in {@link #paint} gezeichnet.
     * 
     * @param graphics Graphik-Kontext
     * @param size Groesse des Bereichs
     * @param primaries Serien der registerkartenzentrierten Serien
     * @param primaryBands Serie fuer das primaere Mistband
     * @param secondaryBands Serie fuer die sekundaeren Bands
     */
    public final void drawCategories(
             final Graphics2D   graphics
            ,final Dimension      size
            ,final StatisticsBase[] primaries
            ,final StatisticsBase[] primaryBands
            ,final StatisticsBase[] secondaryBands) {
        
        if (primaries.length == 2 && primaryBands.length == 2 
                && secondaryBands.length == 2) {
            // With exactly two entries per array, the six series map in order onto paint's
            // parameters: primaries[0] and [1] become primary stats and primary mist, primaryBands
            // become the secondary pair, and secondaryBands become the tertiary pair.
            paint(graphics, size, primaries[0], primaries[1], primaryBands[0], 
                    primaryBands[1], secondaryBands[0], secondaryBands[1], true);
            return;
        }

        // Painterqualitaet erhoehen
        graphics.setRenderingHints(DialogUtils.getRenderingHints());
        
        // Schriftgroesse aus dem eingestellten Faktor ableiten.
        double factor = ((Number) settings.get(RenderConfigKey.PROFILE_TEXT_SIZE_FACTOR)).doubleValue();
        // Same font and marker-size setup as in paint; drawConnectingLine draws the point with
        // this barHeight.
        font = new Font(graphics.getFont().getFontName(), Font.BOLD, (int) (factor * 10));
        
        final int horiz_edge = 5;

        int eastBound = size.width - horiz_edge;

        final int lowerBound = size.height;
        final int upperBound = 0;        
        
        int barHeight = (int) (0.086 * size.height);
        
        // Falls die Höhe ungerade ist, erhöhe sie auf eine gerade Zahl.
        if (barHeight % 2 == 1) {barHeight++;}
        
        if (barHeight < 8) {
            barHeight = 8;
        }

        // Grid columns come from the count of the first category only.
        drawGridLines(graphics, size, primaries[0], horiz_edge, eastBound);

        // Colours are matched by index. A category beyond the end of the list keeps whatever
        // colour was set last.
        @SuppressWarnings("unchecked")
        ArrayList<Color> categoryColors = (ArrayList<Color>) settings.get(RenderConfigKey.CATEGORY_PROFILE_COLORS);
        
        // primaryBands and secondaryBands are indexed by i, so each must be at least as long as
        // primaries.
        for (int i = 0; i < primaries.length; i++) {
            StatisticsBase  primaryStats    = primaries[i];
            StatisticsBase  primaryLower    = primaryBands[i];
            StatisticsBase  primaryUpper    = secondaryBands[i];
            // The inversion test and axis bounds are computed per category, so every category is
            // scaled on its own minimum and maximum.
            final boolean    isInverse       = primaryStats.getMinimum() > primaryStats.getMaximum();
            final int        upperAxisValue  = scaledUpper(primaryStats, isInverse);
            final int        lowerAxisValue  = scaledLower(primaryStats, isInverse);
            
            //  y-Position für den Balken und zugehoerige Kurve
            int y = (lowerBound + upperBound) / 2;
            final double scale_primary = primaryStats.getScale();
            
            final double d_mean_primary = primaryStats.getMean() / scale_primary;
     
            // A null band gives a mean of 0, whose x then comes from interpolate on this
            // category's axis.
            final double d_mistMean_primary = (primaryLower != null)?primaryLower.getMean() / primaryLower.getScale():0.0d;
            final double d_mistMean_secondary = (primaryUpper != null)?primaryUpper.getMean() / primaryUpper.getScale():0.0d;
            
            final int x_mean_primary = (int)interpolate(horiz_edge, eastBound, d_mean_primary, 
                    upperAxisValue, lowerAxisValue);
            
            final int x_mistMean_primary = (int) interpolate(
                    horiz_edge, eastBound, d_mistMean_primary,
                    upperAxisValue, lowerAxisValue);
            final int x_mistMean_secondary = (int) interpolate(
                    horiz_edge, eastBound, d_mistMean_secondary,
                    upperAxisValue, lowerAxisValue);
 
            if (categoryColors.size() > i) {
                graphics.setColor(categoryColors.get(i));
            }    
            // Only a connecting line and dot are drawn per category: the primaryBands position
            // sits above the row and the secondaryBands position below it. No bars, mist bands or
            // labels are drawn in this path.
            drawConnectingLine(graphics, d_mean_primary, 
                    x_mistMean_primary, x_mistMean_secondary, 
                    y, size, x_mean_primary, barHeight, 
                    false);
        }
    }
    
    /**
     * Returns 0 for a null series. Otherwise it returns maximum/scale when the flag is set, else
     * minimum/scale, truncated toward zero: a maximum of 9 with scale 2.0 gives 4.
     */
    private static int scaledUpper(StatisticsBase measuresForVal, boolean identical) {
        // Hilfsfunktion, die auf mögliche Null-Werte prüft bzw. für den 
        // (fast) redundant vorkommenden Code.
        
        int result;
        
        if (measuresForVal == null) {
            result = 0;
        }
        else {
            if (identical) {
                result = (int) (measuresForVal.getMaximum() / measuresForVal.getScale());
            } else {
                result = (int) (measuresForVal.getMinimum() / measuresForVal.getScale());
            }
        }
        
        return result;
    }
    
    /**
     * Mirror of scaledUpper with the branches swapped, so the two together always return the
     * smaller and the larger bound.
     */
    private static int scaledLower(StatisticsBase measuresForVal, boolean identical) {
        // Hilfsfunktion, die auf mögliche Null-Werte prüft bzw. für den 
        // (fast) redundant vorkommenden Code.
        
        int result;
        
        if (measuresForVal == null) {
            result = 0;
        }
        else {
            if (identical) {
                result = (int) (measuresForVal.getMinimum() / measuresForVal.getScale());
            } else {
                result = (int) (measuresForVal.getMaximum() / measuresForVal.getScale());
            }
        }
        
        return result;
    }
}
