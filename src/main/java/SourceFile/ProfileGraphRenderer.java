package SourceFile;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

/**
 * Paints one row of a profile chart. Each row shows its values as points on the horizontal scale
 * of the evaluation (smaller end left); lines run from the point half way towards the points of
 * the rows above and below, so that the rows stacked in a table form one continuous profile line.
 * Values of zero or below mean "no data" and are not drawn.
 */
public final class ProfileGraphRenderer {

    /** Space kept free at both ends of the scale, as a share of the width. */
    private static final double MARGIN = 0.05;

    private final TypedProperties settings;

    public ProfileGraphRenderer(TypedProperties settings) {
        this.settings = settings;
    }

    /**
     * @param primary       the row's first value
     * @param secondary     the row's comparison value, may be null
     * @param primaryPrev   first value of the row above, null for the first row
     * @param secondaryPrev comparison value of the row above
     * @param primaryNext   first value of the row below, null for the last row
     * @param secondaryNext comparison value of the row below
     * @param drawValues    whether the values may be written as numbers next to the points
     */
    public void paint(Graphics2D g, Dimension size, ProfileData primary, ProfileData secondary, ProfileData primaryPrev,
                      ProfileData secondaryPrev, ProfileData primaryNext, ProfileData secondaryNext, boolean drawValues) {
        if (primary == null) {
            return;
        }
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        double low = EvaluationSettings.getBestValue(primary.source.settings);
        double high = EvaluationSettings.getWorstValue(primary.source.settings);
        if (low > high) {
            double swap = low;
            low = high;
            high = swap;
        }
        if (high <= low) {
            high = low + 1;
        }
        Scale scale = new Scale(size, low, high);

        paintSeries(g, scale, size, value(secondary), value(secondaryPrev), value(secondaryNext),
                settings.getColor(RenderConfigKey.PROFILE_SECONDARY_LINE_COLOR),
                settings.getProfileStyle(RenderConfigKey.PROFILE_SECONDARY_STYLE),
                drawValues && settings.getBoolean(RenderConfigKey.PROFILE_DRAW_SECONDARY_VALUE), false);
        paintSeries(g, scale, size, value(primary), value(primaryPrev), value(primaryNext),
                settings.getColor(RenderConfigKey.PROFILE_PRIMARY_LINE_COLOR),
                settings.getProfileStyle(RenderConfigKey.PROFILE_PRIMARY_STYLE),
                drawValues && settings.getBoolean(RenderConfigKey.PROFILE_DRAW_PRIMARY_VALUE), true);
    }

    private static double value(ProfileData data) {
        return data == null ? 0 : data.value;
    }

    private void paintSeries(Graphics2D g, Scale scale, Dimension size, double value, double previous, double next,
                             Color color, ChartType style, boolean drawValue, boolean primary) {
        if (value <= 0) {
            return;
        }
        double height = size.getHeight();
        double middle = height / 2;
        double x = scale.x(value);
        double radius = Math.max(2, height / 10);
        Stroke oldStroke = g.getStroke();
        g.setColor(color);
        float width = (float) Math.max(1, height / 25);
        if (style == ChartType.BAR) {
            double barHeight = height / 4;
            double top = primary ? middle - barHeight : middle;
            g.fill(new Rectangle2D.Double(scale.x(scale.low), top, x - scale.x(scale.low), barHeight));
        } else {
            if (style == ChartType.LINE || style == ChartType.DOTTED_LINE) {
                if (style == ChartType.DOTTED_LINE) {
                    g.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f,
                            new float[]{3 * width, 2 * width}, 0f));
                } else {
                    g.setStroke(new BasicStroke(width));
                }
                // the neighbour's point lies one row height above or below; the line ends half way,
                // where the neighbouring row's own line continues
                if (previous > 0) {
                    g.draw(new Line2D.Double(x, middle, (x + scale.x(previous)) / 2, 0));
                }
                if (next > 0) {
                    g.draw(new Line2D.Double(x, middle, (x + scale.x(next)) / 2, height));
                }
            }
            g.fill(new Ellipse2D.Double(x - radius, middle - radius, 2 * radius, 2 * radius));
        }
        g.setStroke(oldStroke);

        if (drawValue) {
            DecimalFormat format = settings.getDecimalFormat(RenderConfigKey.NUMBER_FORMATTER);
            String text = format != null ? format.format(value) : String.valueOf(value);
            float fontSize = (float) (height / 5 * settings.getDouble(RenderConfigKey.PROFILE_TEXT_SIZE_FACTOR));
            g.setFont(g.getFont().deriveFont(Font.PLAIN, fontSize));
            float textWidth = (float) g.getFontMetrics().getStringBounds(text, g).getWidth();
            // the first value is written above the line, the comparison value below it; near the
            // right end the text goes to the left of the point
            float textX = (float) (x + radius + 1);
            if (textX + textWidth > size.getWidth()) {
                textX = (float) (x - radius - 1 - textWidth);
            }
            float textY = primary ? (float) (middle - radius - 1) : (float) (middle + radius + fontSize);
            g.drawString(text, textX, textY);
        }
    }

    /** Maps scale values to x positions. */
    private static final class Scale {
        final double low;
        final double high;
        final double left;
        final double width;

        Scale(Dimension size, double low, double high) {
            this.low = low;
            this.high = high;
            this.left = size.getWidth() * MARGIN;
            this.width = size.getWidth() * (1 - 2 * MARGIN);
        }

        double x(double value) {
            double clipped = Math.max(low, Math.min(high, value));
            return left + (clipped - low) / (high - low) * width;
        }
    }
}
