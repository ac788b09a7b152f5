/*
 * Histogram whose bars take the color of a highlight set. highlightFlags holds one boolean array
 * per set, indexed by bar, and highlightColors holds the color of each set at the same position.
 * drawBar picks the color, then draws through HistogramChart without the secondary label.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

public final class HighlightedHistogramChart extends HistogramChart {
    
    public Vector highlightFlags;

    public Vector highlightColors;

    public HighlightedHistogramChart(TypedProperties set) {
        super(set);
        highlightFlags = new Vector();
    }
    
    // bars flagged in a highlight set are drawn in that set's color
    @Override
    public final void drawBar(Graphics2D g, Rectangle bounds, int plotWidth, int plotHeight, double barSpacing, int barWidth, int value, int xOffset, int baseline, int index, String label, String secondaryLabel, int groupSize, Color color, boolean flag) {
        Color highlightColor;
        if(highlightColors != null && !highlightColors.isEmpty()) {
            int highlightIndex = -1;
            for(int i1 = 0; i1 < highlightFlags.size(); i1++) {
                boolean flags[];
                // Later sets override earlier ones: if sets 0 and 1 both flag bar 2, the color of
                // set 1 is used. Each array must be longer than the highest bar index.
                if((flags = (boolean[])highlightFlags.get(i1))[index]) highlightIndex = i1;
            }
            // A flagged set that has no color at its index falls back to the given color.
            highlightColor = highlightIndex != -1 && highlightIndex < highlightColors.size() ? (Color)highlightColors.get(highlightIndex) : color;
        } else {
            highlightColor = color;
        }
        super.drawBar(g, bounds, plotWidth, plotHeight, barSpacing, barWidth, value, xOffset, baseline, index, label, null, groupSize, highlightColor, flag);
    }

}
