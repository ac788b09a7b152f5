package SourceFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * <h2>ScatterPlot</h2>
 * Paints the Scatter Plot Graph.
 */
public final class ScatterPlot extends HistogramPainter {

    /**
     * Creates the HistogramPainter.
     *
     * @param props The configured settings.
     */
    public ScatterPlot(TypedProperties props) {
        super(props);
    }

    /**
     * <h3>paint</h3>
     * Paints the graph in the Scatter Plot style.
     *
     * @param g2 The 2D Plot renderer.
     * @param imgSize Available Area for the graph.
     * @param displayValues1 The Rows of the Statistics Table.
     * @param displayValues2 The Columns of the Statistics Table.
     * @param cutoffs Ignored.
     * @param recoRates Ignored.
     * @param studyData Ignored. 
     * @param intervalValues Ignored. 
     * @param createSample Ignored.
     * @return The height used by the graph.
     */
    @Override
    public final int paint(Graphics2D g2, Dimension imgSize, StatisticsBase displayValues1, StatisticsBase displayValues2, StatisticsBase cutoffs, StatisticsBase recoRates, StatisticsBase studyData, StatisticsBase intervalValues, boolean createSample) {
        
        // set the font for all display elements
        g2.setRenderingHints(DialogUtils.getRenderingHints());
        // The inherited gap value is used as the point size for every
        // label.
        g2.setFont(new Font(g2.getFont().getFontName(), Font.PLAIN, gap));
        
        FontMetrics fm = g2.getFontMetrics();
        
        
        // The left margin is the widest row label plus 10 px, because y labels are drawn
        // right-aligned 4 px left of the axis and ticks reach 2 px past it.
        int plotX  = maxLabelWidth(fm, displayValues1.getKeys()) + 8 + 2;
        // The bottom margin holds one line of x labels, whose baseline sits one font height plus 2
        // px below the axis.
        int plotHeight = fm.getHeight() + 4 + 2;
        
        // Half a line height at the top, rounded up, keeps the topmost y label inside the image.
        // For example, a font height of 15 gives 8.
        int halfPoint = (int)Math.ceil((double)g2.getFontMetrics().getHeight() / 2);
        int plotY = halfPoint; // vertical offset
        int h = imgSize.height - plotHeight - plotY; // plot height
        
        // This requires at least one column key, because it reads the last one.
        int lengthColLab = g2.getFontMetrics().stringWidth(displayValues2.getKeys().get(displayValues2.getKeys().size()-1).toString());
        // Half of the last column label is reserved on the right, because x labels are centred on
        // their ticks.
        int plotWidth = imgSize.width - plotX - (int)Math.ceil((double)lengthColLab / 2);

        drawAxes(g2, displayValues1.getKeys(), displayValues2.getKeys(), plotX, plotY, plotWidth, h);
        drawPoints(g2, displayValues1, displayValues2, plotX, plotY, plotWidth, h);
        
        // The graph always claims the full image height.
        return imgSize.height; // just draw to the bottom
    }


    /**
     * <h4>drawAxes</h4>
     * Draws the Axes with labels.
     *
     * @param g2 The 2D Plot renderer.
     * @param rowLabels The Rows of the Statistics Table.
     * @param colLabels The Columns of the Statistics Table.
     * @param x The left edge of the plot.
     * @param y The top edge of the plot.
     * @param w The width of the plot.
     * @param h The height of the plot.
     */
    private final void drawAxes(
        Graphics2D g2, 
        List rowLabels, 
        List colLabels, 
        int x, 
        int y, 
        int w, 
        int h) {
        
        // select a color for drawing
        Color c = g2.getColor();
        g2.setColor(Color.BLACK);
        
        // draw the axes
        g2.drawLine(x, y, x, y+h); // vertical
        g2.drawLine(x, y+h, x+w, y+h); // horizontal

        { // label ticks for the x axis
        
            int cnt = colLabels.size();
            // The widest label is used for every slot, so the fit test errs towards fewer labels.
            int labelWith = maxLabelWidth(g2.getFontMetrics(), colLabels);

            boolean paint[] = new boolean[cnt];
            
            // label all if they fit, else every step-th one plus the last one
            int fne = (int)Math.floor((double)w / (double)(labelWith + 5));
            if (fne > cnt)
            	Arrays.fill(paint, true);
            else {
            	// The step is rounded up so the labels drawn never exceed fne. If fne is 0, the
            	// step overflows to Integer.MAX_VALUE, the loop does nothing, and only the last
            	// label is drawn.
            	int step = (int)Math.ceil((double)cnt / (double)fne);
            	for (int i=0; i < fne; ++i) {
            		// Because the step is rounded up, i*step can pass the end. With cnt=25 and
            		// fne=10 the step is 3, and indices 0, 3, ..., 24 are kept.
            		if ((i * step) < cnt)
            			paint[(i * step)] = true;
            	}
            	// The last label is always drawn, whatever the step.
            	paint[cnt-1] = true;
            }
        
            int labPos = y + h + g2.getFontMetrics().getHeight() + 2;

            // plot tick marks and labels 
            for (int i=0; i < cnt; ++i) {
                if (paint[i]) {
                    // draw tick mark
                    int lft = valueToX(x, w, cnt, i);
                    g2.drawLine(lft, y+h-2, lft, y+h+2);
    
                    // draw tick label
                    String sLab = colLabels.get(i).toString();
                    int labX = valueToX(x, w, cnt, i);
                    // Labels are centred horizontally on their tick.
                    drawText(sLab, labX - (g2.getFontMetrics().stringWidth(sLab) / 2), labPos, g2, g2.getFontMetrics());
                }
            }
        }


        { // label ticks for the y axis
            int cnt = rowLabels.size();

            int labelHeight = g2.getFontMetrics().getHeight();
            
            boolean paint[] = new boolean[cnt];

            // label all if they fit, else every step-th one plus the last one
            int fne = (int)Math.floor((double)h / (double)(labelHeight + 2));
            if (fne > cnt)
            	Arrays.fill(paint, true);
            else {
            	int step = (int)Math.ceil((double)cnt / (double)fne);
            	for (int i=0; i < fne; ++i) {
            		if ((i * step) < cnt)
            			paint[(i * step)] = true;
            	}
            	paint[cnt-1] = true;
            }            
            
            // plot tick marks and labels 
            for (int i=0; i < cnt; ++i) {
                if (paint[i]) {
                    // draw tick mark
                    	int lft = valueToY(y, h, cnt, i);
	                    g2.drawLine(x-2, lft, x+2, lft);
    
                    // draw tick label
                    String sLab = rowLabels.get(i).toString();
                    // The label is right-aligned 4 px left of the axis, and its baseline is a
                    // third of a line below the tick to roughly centre it.
                    drawText(sLab, x - 4 - (g2.getFontMetrics().stringWidth(sLab)), lft + labelHeight / 3, g2, g2.getFontMetrics());
                }
            }
        }
        
        // make a grid or measured points with very low counts
        int c1 = colLabels.size();
        int r1 = rowLabels.size();
        // The dot grid is drawn only when both row and column counts are 10 or less.
        if (Math.max(r1, c1) <= 10) {
        	g2.setColor(settings.getColor(RenderConfigKey.SCATTER_GRID_DOTS_COLOR));
	        for (int i=0; i < c1; i++) {
	            int l = valueToX(x, w, c1, i);
	            
	            for (int j=0; j < r1; j++) {
	            	int t = valueToY(y, h, r1, j);
	            	
	            	// Each grid point is a 3 px plus sign.
	            	g2.drawLine(l-1, t, l+1, t);
	            	g2.drawLine(l, t-1, l, t+1);
	            	
	            }
	        }
        }
        
        // Get back the old color
        g2.setColor(c);
    }

    /**
     * <h4>drawPoints</h4>
     * Draws the data points.
     * 
     * @param g2 The 2D Plot renderer.
     * @param rowValues The Rows of the Statistics Table.
     * @param colValues The Columns of the Statistics Table.
     * @param x The left edge of the plot.
     * @param y The top edge of the plot.
     * @param w The width of the plot.
     * @param h The height of the plot.
     */
    private final void drawPoints(
        Graphics2D g2,
        StatisticsBase rowValues,
        StatisticsBase colValues,
        int x,
        int y,
        int w,
        int h) {

        // select a color for drawing
        Color oldColor = g2.getColor();
        g2.setColor(settings.getColor(RenderConfigKey.PROFILE_PRIMARY_LINE_COLOR));
        
		// Values are one-based category indices; lY must be at least as long as lX, because both
		// are read by the same index.
		List lX = colValues.getValues();
        @SuppressWarnings("unchecked")
		List lY = rowValues.getValues();
        
        // Scale counts come from the keys, not from the number of values.
        int cntX = colValues.getKeys().size();
        int cntY = rowValues.getKeys().size();
        
        // Jitter spreads points that share the same category pair so they don't hide each other.
        if (settings.getBoolean(RenderConfigKey.SCATTER_DO_JITTER)) {
	        lX = jitter(lX, cntX);
	        lY = jitter(lY, cntY);
        }
        
        // smaller points for many values
        int rad = 2;
        int tot = lX.size();
        // Point diameter is 1+2*rad: 5 px up to 100 points, 3 px up to 300, then 1 px.
        if (tot > 100)
        	rad = 1;
        if (tot > 300)
        	rad = 0;
        
        // plot points
        for (int i=0; i < lX.size(); ++i) {
        	// translate from one to zero based
        	double valX  = ((Number)lX.get(i)).doubleValue() - 1.0d;
        	double valY = ((Number)lY.get(i)).doubleValue() - 1.0d;
        	
        	// Fractional (jittered) values land between category centres.
        	int rectX = valueToX(x, w, cntX, valX); 
                    
                    int rectY = valueToY(y, h, cntY, valY);
            
                    g2.fillOval(
                        rectX - rad, rectY - rad,
                        1 + 2 * rad,
                        1 + 2 * rad);
                 
        }
        g2.setColor(oldColor);
    }



    /**
     * <h4>maxLabelWidth</h4>
     * Finds the lenth of the longes label.
     *
     * @param fm The Font Metrics. 
     * @param lst The list of labels.
     * @return The length of the longest label.
     */
    private static final int maxLabelWidth(FontMetrics fm, List lst) {
        int xPos = 0;
        
        Iterator iter = lst.iterator();
        while (iter.hasNext()) {
            // An empty list yields 0.
            int lab = fm.stringWidth(iter.next().toString());
            if (lab > xPos) xPos = lab;
        }
        
        return xPos;
    }
    
    /**
     * <h4>valueToY</h4>
     * Converts a Value to Y Plot position.
     * 
     * @param y The top edge of the plot.
     * @param h The height of the plot in pixels.
     * @param maxValue The Number of Rows in the Plot.
     * @param value The Value to convert.
     * @return The Y pixel position in the Plot Area.
     */
    static private final int valueToY(int y, int h, int maxValue, double value) {
        // Each row gets a band of h/maxValue pixels, and value 0 is centred in the bottom band.
        // For example, with h=100 and 4 rows, value 0 maps to y+88.
        double stepSize = (double)h / maxValue;
        // Screen y grows downward, so the value is subtracted from the bottom edge.
        return (int)Math.round(y + h - value * stepSize - stepSize / 2);
    }


    /**
     * <h4>valueToX</h4>
     * Converts a Value to X Plot position.
     * 
     * @param x The left edge of the plot.
     * @param w The width of the plot in pixels.
     * @param maxValue The Number of Colums in the Plot.
     * @param value The Value to convert.
     * @return The X pixel position in the Plot Area.
     */
    static private final int valueToX(int x, int w, int maxValue, double value) {
        // For example, with w=200 and 4 columns, value 0 maps to x+25 and value 3 to x+175.
        double stepSize = (double)w / maxValue;
        return (int)Math.round(x + value * stepSize + stepSize / 2);
    }
    
    /**
     * <h4>jitter</h4>
     * Calculates a random slide for an integer key.
     * 
     * @param lY The original positions.
     * @param granularity The Number of Rows or Colums.
     * @return A Slightly shifted Number position.
     */
    static private Vector jitter(List lY, int granularity) {
    	// The shift is at most 0.2 of a band, and smaller (10/granularity) once there are more
    	// than 50 categories. For example, 100 gives 0.1.
    	double offset = Math.min(0.2d, 10.0d / granularity);
    	
    	// Seeding with the list's hash gives the same jitter on every repaint of the same data.
    	Random gen = new Random(lY.hashCode());
    	
    	Vector<Number> ret = new Vector<Number>();
    	
    	Iterator iter = lY.iterator();
    	while (iter.hasNext()) {
    		double j = offset * gen.nextDouble();
    		double k = gen.nextDouble();
    		
    		// The sign is chosen independently of the magnitude, so shifts lie in (-offset,
    		// offset).
    		double m = k < 0.5d ? -1.0d : 1.0d;
    		
    		j *= m;
    		
    		ret.add(((Number)iter.next()).doubleValue() + j);
    	}
    	
    	// A new list is returned and the input list is left as it was.
    	return ret;
    }
}
