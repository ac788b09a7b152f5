package SourceFile;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
  * A panel for drawing the actual chart.
  *
  */
final class ChartPanel extends JPanel {
    
    private GroupPage page;
    
    ChartPanel(GroupPage page) {
        super();
        this.page = page;
    }

    /**
      * The chart is painted by the page.
      */
    @Override
    protected final void paintComponent(Graphics g) {
        // The superclass pass runs first, so the page's chart is drawn on top of it.
        super.paintComponent(g);
        page.paint((Graphics2D) g);
    }
}
