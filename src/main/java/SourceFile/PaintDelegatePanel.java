package SourceFile;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * A simple panel that hands the graphics object received during
 * paintComponent to its painter.
 */
final class PaintDelegatePanel extends JPanel {
    private ScatterPlotPanel painter;

    PaintDelegatePanel(ScatterPlotPanel painter) {
        // The superclass call fills the background when the panel is opaque, so the painter draws
        // over a cleared area.
        super();
        this.painter = painter;
    }

    @Override
    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Hand down the graphics object to the master painter.
        painter.paint((Graphics2D) g);
    }
}
