/*
 * Hosts a histogram drawing: each repaint first clears the panel through the superclass, then has
 * the chart draw the stored model at the stored size.
 */
package SourceFile;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
  * A panel that draws the histogram of its question panel.
  *
  */
final class HistogramHostPanel extends JPanel {
    
    private HighlightedHistogramChart histogram;
    private Dimension size;
    private StatisticsBase model;
    
    private QuestionPanel3 owner;

    /**
      * Create a new histogram host panel
      */
    HistogramHostPanel(
        QuestionPanel3 owner, 
        LayoutManager manager, 
        HighlightedHistogramChart histogram,
        Dimension size,
        StatisticsBase model)
    {
        // A null layout means any child added here, such as check boxes or controls below the
        // chart, must be placed by the caller with setBounds.
        super(null);
        this.owner     = owner;
        this.histogram = histogram;
        this.size      = size;
        this.model     = model;
    }

    /**
      * Draws the histogram into this panel.
      */
    @Override
    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The chart is drawn at the size given at construction, not at the panel's current size,
        // so the panel needs to be at least that large to show it whole.
        histogram.paint(
            (Graphics2D) g,
            size,
            model,
            null,
            null,
            null,
            null,
            null,
            true
        );
    }

}
