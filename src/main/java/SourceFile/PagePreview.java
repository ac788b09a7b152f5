/*
 * Paints a miniature page: a white sheet with a black border, a filled L-shaped mark near each
 * corner, and the outline of the field set through setFieldBounds. Millimetre values are scaled by
 * the component width over the 210 mm page width.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;

public final class PagePreview extends JComponent {
   private float pageWidth = 210.0F;
   private float fieldX;
   private float fieldY;
   private float fieldWidth;
   private float fieldHeight;

   public PagePreview(float pageWidth, float pageHeight, int maxWidth) {
      // The size is fixed at 100 x 141 pixels whatever the arguments; 141 is 100 x 297 / 210
      // rounded down.
      Dimension size = new Dimension(100, 141);
      this.setSize(size);
      this.setMinimumSize(size);
      this.setMaximumSize(size);
      this.setPreferredSize(size);
   }

   public final void setFieldBounds(float x, float y, float width, float height) {
      this.fieldX = x;
      this.fieldY = y;
      this.fieldWidth = width;
      this.fieldHeight = height;
      this.repaint();
   }

   @Override
   protected final void paintComponent(Graphics g) {
      Graphics2D g2 = (Graphics2D)g;
      Color oldColor = g2.getColor();
      Dimension size = this.getSize();
      g2.setColor(Color.WHITE);
      int width = size.width - 1;
      // One pixel less than the size keeps the right and bottom border lines inside the component.
      int height = size.height - 1;
      Rectangle paper = new Rectangle(0, 0, width, height);
      g2.fill(paper);
      g2.setColor(Color.BLACK);
      g2.draw(paper);
      // scale from millimetres to pixels
      float ratio = width / this.pageWidth;
      // Example: width 99 gives a ratio of about 0.471, so long bars of 3 px, short bars of 1 px
      // and a gap of 2 px, all truncated.
      int longBarLength = (int)(ratio * 8.0F);
      int shortBarLength = (int)(ratio * 4.0F);
      // an L-shaped mark in each corner, made of two bars
      Rectangle horizontal = new Rectangle(longBarLength, shortBarLength);
      Rectangle vertical = new Rectangle(shortBarLength, longBarLength);
      int gap = (int)(ratio * 6.0F);
      horizontal.setLocation(gap, gap);
      vertical.setLocation(gap, gap);
      g2.draw(horizontal);
      g2.fill(horizontal);
      g2.draw(vertical);
      g2.fill(vertical);
      // The remaining corners mirror the first, placing each bar against the far edges minus the
      // gap.
      horizontal.setLocation(width - gap - longBarLength, gap);
      vertical.setLocation(width - gap - shortBarLength, gap);
      g2.draw(horizontal);
      g2.fill(horizontal);
      g2.draw(vertical);
      g2.fill(vertical);
      horizontal.setLocation(width - gap - longBarLength, height - gap - shortBarLength);
      vertical.setLocation(width - gap - shortBarLength, height - gap - longBarLength);
      g2.draw(horizontal);
      g2.fill(horizontal);
      g2.draw(vertical);
      g2.fill(vertical);
      horizontal.setLocation(gap, height - gap - shortBarLength);
      vertical.setLocation(gap, height - gap - longBarLength);
      g2.draw(horizontal);
      g2.fill(horizontal);
      g2.draw(vertical);
      g2.fill(vertical);
      // The field outline is truncated to pixels too: the defaults 25, 45, 80, 40 become 11, 21,
      // 37, 18.
      g2.drawRect((int)(this.fieldX * ratio), (int)(this.fieldY * ratio), (int)(this.fieldWidth * ratio), (int)(this.fieldHeight * ratio));
      g2.setColor(oldColor);
   }
}
