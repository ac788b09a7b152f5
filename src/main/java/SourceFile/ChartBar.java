package SourceFile;

import java.awt.Color;

/**
 * One bar of a GrayRatingChart: the range from min to max with a mark at avg, all as fractions of
 * the chart width, drawn in the upper or lower half with a description for the tooltip.
 */
final class ChartBar {
    final Color color;
    final double min;
    final double avg;
    final double max;
    final boolean upperHalf;
    final String description;
    /** Optional outer range drawn as a lighter strip beside the bar; -1 when there is none. */
    double outerMin = -1;
    double outerMax = -1;

    ChartBar(Color color, double min, double avg, double max, boolean upperHalf, String description) {
        this.color = color;
        this.min = min;
        this.avg = avg;
        this.max = max;
        this.upperHalf = upperHalf;
        this.description = description;
    }
}
