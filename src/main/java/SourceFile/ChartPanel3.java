package SourceFile;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class ChartPanel3 extends JPanel {
   private SignificanceView owner;

   ChartPanel3(SignificanceView view) {
      this.owner = view;
   }

   /**
    * Painting is handed entirely to the owning view; super is not called, so no background is
    * filled.
    */
   @Override
   protected final void paintComponent(Graphics g) {
      Graphics2D g2 = (Graphics2D)g;
      this.owner.paint(g2);
   }
}
