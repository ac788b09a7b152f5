/*
 * Panel whose painting is handed entirely to its SignificanceView as a Graphics2D; the superclass
 * painter is not called, so no background is filled here.
 */
package SourceFile;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class SignificanceChartPanel extends JPanel {
   private SignificanceView owner;

   SignificanceChartPanel(SignificanceView view) {
      this.owner = view;
   }

   @Override
   protected final void paintComponent(Graphics g) {
      Graphics2D g2 = (Graphics2D)g;
      this.owner.paint(g2);
   }
}
