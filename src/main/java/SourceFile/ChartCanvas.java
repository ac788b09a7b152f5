package SourceFile;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Canvas that renders the chart of the question to be grouped.
 */
final class ChartCanvas extends JPanel {

  /**
   * The panel this canvas is attached to.
   */
  private GroupSelectionPanel owner;

  /**
   * The chart that is rendered.
   */
  private HistogramPainter renderer;

  /**
   * The required size of the component.
   */
  private Dimension size;

  /**
   * The data rendered by the chart.
   */
  private StatisticsBase model;

  ChartCanvas(GroupSelectionPanel owner, HistogramPainter renderer, Dimension size, StatisticsBase model) {

    super();

    this.owner = owner;

    this.renderer = renderer;

    this.size = size;

    this.model = model;

  }

  @Override
  protected final void paintComponent(Graphics g) {

    // The default painting runs first, then the chart is drawn over it.
    super.paintComponent(g);

    // The chart is painted at the fixed size given at construction, not at the component's current
    // bounds. Only the model is supplied; the other data slots are null.
    renderer.paint((Graphics2D) g, size, model, null, null, null, null, null, true);

  }

}
