package SourceFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/** 
  * A panel that displays a correlation meter for showing
  * approximations of R.
  */
public final class CorrelationGauge extends JPanel {
    // The associated correlation computation
    private Correlation correlation;
    // A prefered size for the panel
    private Dimension size = new Dimension(101, 51);
    
    /**
      * Creates a new empty correlation gauge panel.
      */
    public CorrelationGauge() {
        // Preferred, minimum and maximum sizes are identical, so layouts keep the gauge at exactly
        // 101 by 51 pixels, the geometry that painting assumes.
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
    }
    
    /**
      * Sets a new correlation for this gauge
      */
    public final void setCorrelation(Correlation correlation) {
        // Null is allowed: it sets the "cannot compute" tooltip, and painting then shows only the
        // neutral background.
        this.correlation = correlation;
        // Update the tool tip according to the correlation
        if(correlation == null)
            setToolTipText("Korrelation kann nicht berechnet werden");
        else {
            StringBuffer tooltip = new StringBuffer("<html>");
            // Strength words, direction and value appear only for a significant, valid
            // correlation; anything else gets the single "no correlation" text.
            if(correlation.pValue.isSignificant() && !correlation.isInvalid()) {
                // Add a statement describing the strength of the correlation
                if(correlation.isNegligible())
                    tooltip.append("Sehr niedrige");
                else if(correlation.isWeak())
                    tooltip.append("Niedrige");
                else if(correlation.isModerate())
                    tooltip.append("Mittlere");
                else if(correlation.isStrong())
                    tooltip.append("Hohe");
                else if(correlation.isVeryStrong())
                    tooltip.append("Sehr hohe");
                // Add a statement describing the direction of the correlaton
                if(correlation.r < 0)
                    tooltip.append(" gegenläufige");
                tooltip.append(" Korrelation (");
                // Add the numeric value of the correlation
                tooltip.append(correlation.describe());
                tooltip.append(")");
                // Let the user know if significance is restricted in any way.
                if(!correlation.pValue.isHighlySignificant())
                    tooltip.append("<br><strong>Achtung: eingeschränkte Signifikanz!</strong>");
            }
            else
                tooltip.append("Keine Korrelation oder Korrelation nicht signifikant");
            tooltip.append("</html>");
            setToolTipText(tooltip.toString());
        }
        // Repaint in every case, because both the hand color and the sector size depend on the new
        // correlation.
        repaint();
    }
    
    /**
      * Paints the correlation gauge for the given correlation
      */
    @Override
    protected final void paintComponent(Graphics g) {
        // Hand this down to the superclass
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        // Determine width and height
        int width  = size.width;
        // With the fixed 101 by 51 size, the half disc's bounding box is 100 wide and 101 tall, so
        // its centre lies on the bottom edge.
        int height = size.height;
        
        // Fill the background in the neutral form
        Color oldColor = g2d.getColor();
        g2d.setColor((correlation == null) ? ChartStyles.getColor("correlation.na.color") : ChartStyles.getColor("correlation.not.color"));
        g2d.fillArc(0,0, width - 1, 2 * height - 1, 0, 180);
        g2d.setColor(oldColor);
        // If a correlation exists
        if((correlation != null)) {
            // Determine the color for the hand
            Color color = null;
            // Strength classes are tested from strongest down; if none matches, color stays null
            // and no hand is drawn.
            if(correlation.isVeryStrong())
                color = ChartStyles.getColor("correlation.veryhigh.color");
            else if(correlation.isStrong())
                color = ChartStyles.getColor("correlation.high.color");
            else if(correlation.isModerate())
                color = ChartStyles.getColor("correlation.medium.color");
            else if(correlation.isWeak())
                color = ChartStyles.getColor("correlation.low.color");
            else if(correlation.isNegligible())
                color = ChartStyles.getColor("correlation.verylow.color");
            if(color != null) {
                g2d.setColor(color);
                // Fill the gauge. Determine size relative to certainty of correlation
                double facets = 0;
                // Less certain p-values shrink the sector: facets scales the bounding box, e.g.
                // 0.5 gives 100 * 0.5 + 1 = 51 wide and round(101 * 0.5) + 1 = 52 tall.
                if(correlation.pValue.isHighlySignificant())
                    facets = 1.0;
                else if(correlation.pValue.isVerySignificant())
                    facets = 0.75;
                else if(correlation.pValue.isSignificant())
                    facets = 0.5;
                else 
                    facets = 0.0;
                double fill = correlation.strength;
                if(correlation.r < 0) 
                    fill = -fill;
                // The sector starts at 90 degrees, straight up; r and strength set its sweep, e.g.
                // strength 0.5 with positive r gives -45, turning 45 degrees clockwise.
                int angle = (int) Math.round(-90.0 * fill);
                width = (int) Math.round((width - 1) * facets) + 1;
                height = (int) Math.round((2 * height - 1) * facets) + 1;
                // The scaled box is centred horizontally, and its vertical centre sits on the
                // bottom edge, so the sector grows from the base midpoint; at facets 1, height 102
                // gives y = 0.
                g2d.fillArc((int) Math.round((size.width - 1 - width) / 2.0),
                    (int) Math.round(size.height - (height / 2.0)),
                    width,
                    height,
                    90,
                    angle
                );
            }
        }
        // Re-create the size parameters
        width  = size.width;
        // width and height were overwritten by the scaled box above and must be restored before
        // the outline and ticks.
        height = size.height;
        // Draw the outline in grey
        g2d.setColor(new Color(0x999999));
        // Paint the outer arc
        g2d.drawArc(0,0, width - 1, 2 * height - 1, 0, 180);
        // And the base line
        g2d.drawLine(0, height - 1, width, height - 1);
        // And the central line
        g2d.drawLine(size.width / 2, 0, size.width / 2, size.height);
        // Paint at some intervals
        g2d.setColor(new Color(0x666666));
        // Draw the tick marks
        drawTick(g2d, 0.2, width, height);
        // Ticks come in plus and minus pairs at 0.2 steps, so the scale reads the same on both
        // sides of the central line.
        drawTick(g2d, 0.4, width, height);
        drawTick(g2d, 0.6, width, height);
        drawTick(g2d, 0.8, width, height);
        drawTick(g2d, -0.2, width, height);
        drawTick(g2d, -0.4, width, height);
        drawTick(g2d, -0.6, width, height);
        drawTick(g2d, -0.8, width, height);
    }
    
    /**
      * Draws a tick line at the given position (intervall = [-1,1])
      */
    private static void drawTick(Graphics2D g2d, double position, int width, int height) {
        // A tick sits 90 degrees times position away from vertical, e.g. 0.4 gives 36 degrees,
        // measured from the base midpoint.
        double angle = -90.0 * position;
        angle = Math.toRadians(angle);
        // Here size is the radius: half the width, 50.5 for the 101-pixel gauge; each tick runs
        // from 1 pixel inside the rim in to 5/6 of the radius.
        double size = width / 2.0;
        g2d.drawLine(
            (int) ((size - 1) * Math.sin(angle) + (width / 2.0)),
            (int) (height - (size - 1) * Math.cos(angle)),
            (int) ((size * 5.0 / 6.0) * Math.sin(angle) + (width / 2.0)),
            (int) (height - (size * 5.0 / 6.0) * Math.cos(angle))
        );
    }
}
