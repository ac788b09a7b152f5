/*
 * Overlay that dims what lies beneath it and shows a centred white message in the given font. It
 * is non-opaque and registers its own mouse and key listeners. Its paint method draws the children
 * off-screen first, so the dimming covers only the backdrop and not the label.
 */
package SourceFile;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class OverlayPanel extends ScrollableMigPanel {

  private JLabel label = new JLabel();

  public OverlayPanel(Font font) {
    super(new LC().fill());
    label.setFont(font);
    label.setForeground(new Color(255, 255, 255));
    add(label, new CC().alignX("center").alignY("center"));
    // Non-opaque, so Swing paints the components beneath first and the translucent fill lands on
    // top of them.
    setOpaque(false);
    addMouseListener(new ConsumeMouseListener(this));
    addKeyListener(new ConsumeKeyAdapter(this));
  }

  public final void setMessage(String message) {
    label.setText(message);
  }

  @Override
  public final void paint(Graphics g) {
    // The children go into an ARGB image first. The panel is then filled with the current colour
    // at 30 % opacity, and the image is drawn fully opaque on top of that fill.
    BufferedImage buffer = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D bufferGraphics = (Graphics2D) buffer.getGraphics();
    super.paint(bufferGraphics);
    bufferGraphics.dispose();

    // A copy of the graphics is used, so the composite changes do not carry over to the caller's
    // graphics.
    Graphics2D g2d = (Graphics2D) g.create();
    g2d.setComposite(AlphaComposite.SrcOver.derive(0.3f));
    g2d.fillRect(0, 0, getWidth(), getHeight());
    g2d.setComposite(AlphaComposite.SrcOver.derive(1.0f));
    g2d.drawImage(buffer, 0, 0, this);
    g2d.dispose();
  }
}
