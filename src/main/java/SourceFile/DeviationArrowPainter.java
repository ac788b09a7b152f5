package SourceFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Paints how far a value deviates from its comparison value: a colour field (green above, red
 * below the comparison value) and an arrow turned up for a positive and down for a negative
 * deviation, the steeper the larger. Which of the two is drawn follows INDI_DRAW_COLOR and
 * INDI_DRAW_ARROW; with neither set the arrow is drawn. Values of zero or below mean "no data".
 */
public abstract class DeviationArrowPainter implements MiniGraphRenderer {

    private static final Color ABOVE_COLOR = new Color(0x8FD18F);

    private static final Color BELOW_COLOR = new Color(0xE89090);

    private static final Color EQUAL_COLOR = new Color(0xDDDDDD);

    /** Deviations smaller than this count as none. */
    private static final double TOLERANCE = 0.005;

    protected final TypedProperties settings;

    protected DeviationArrowPainter(TypedProperties settings) {
        this.settings = settings;
    }

    /** The arrow pointing right (rotation 0) with its tail at the origin, scaled to the area. */
    protected abstract GeneralPath createArrowPath(Rectangle area, double rotation);

    protected abstract Color getIndicatorColor();

    @Override
    public void paint(Graphics2D g, Dimension size, ProfileData primary, ProfileData secondary) {
        if (primary == null || primary.value <= 0) {
            return;
        }
        double comparison = secondary != null ? secondary.value : primary.secondaryValue;
        if (comparison <= 0) {
            return;
        }
        double deviation = primary.value - comparison;
        boolean drawColor = settings != null && settings.getBoolean(RenderConfigKey.INDI_DRAW_COLOR);
        boolean drawArrow = settings == null || settings.getBoolean(RenderConfigKey.INDI_DRAW_ARROW) || !drawColor;

        Color oldColor = g.getColor();
        Object oldHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Rectangle area = new Rectangle(0, 0, size.width, size.height);
        if (drawColor) {
            int inset = Math.max(1, Math.min(size.width, size.height) / 10);
            g.setColor(Math.abs(deviation) < TOLERANCE ? EQUAL_COLOR : deviation > 0 ? ABOVE_COLOR : BELOW_COLOR);
            g.fillRect(inset, inset, size.width - 2 * inset, size.height - 2 * inset);
        }
        if (drawArrow) {
            // One scale unit of deviation turns the arrow by 45 degrees, at most 90; screen y runs
            // downwards, so an upward arrow has a negative angle.
            double angle = Math.abs(deviation) < TOLERANCE ? 0.0 : -Math.atan(deviation);
            GeneralPath arrow = createArrowPath(area, angle);
            Rectangle2D bounds = arrow.getBounds2D();
            g.translate(area.getCenterX() - bounds.getCenterX(), area.getCenterY() - bounds.getCenterY());
            g.setColor(getIndicatorColor());
            g.fill(arrow);
            g.translate(-(area.getCenterX() - bounds.getCenterX()), -(area.getCenterY() - bounds.getCenterY()));
        }
        g.setColor(oldColor);
        if (oldHint != null) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
        }
    }
}
