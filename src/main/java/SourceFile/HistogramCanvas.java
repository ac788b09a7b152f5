/*
 * Panel that leaves all its drawing to the owning HistogramPanel's paint method, without calling
 * the default background painting first.
 */
package SourceFile;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class HistogramCanvas extends JPanel {

  private HistogramPanel owner;

  HistogramCanvas(HistogramPanel owner) {
    super();
    this.owner = owner;
  }

  @Override
  protected final void paintComponent(Graphics g) {
    owner.paint((Graphics2D) g);
  }

}
