package SourceFile;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Extension of {@code JPanel} that can display a repeating image as its
 * background.
 */
public class ImagePanel extends JPanel {

  private static final Logger logger = Logger.getLogger(ImagePanel.class);

  /**
   * Stores the image to appear as the background image of this {@code
   * JPanel}.
   */
  protected Image image;

  /**
   * Creates a new instance of {@code ImagePanel}.
   */
  public ImagePanel() {
    // Do nothing
  }

  /**
   * Creates a new instance of {@code ImagePanel} with the specified image.
   *
   * @param image the image to appear as the background image of this {@code
   * JPanel}
   *
   * @see #paintComponent
   */
  public ImagePanel(Image image) {
    this.image = image;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void paintComponent(Graphics g) {
    // If an image
    if (image != null) {
      // Get the dimensions of the panel
      Dimension d = getSize();

      // Get the image bounds
      int width = image.getWidth(this);
      int height = image.getHeight(this);

      // Repeat the image across the panel; skip while the size is not yet known
      for (int x = 0; width > 0 && height > 0 && x < d.width; x += width) {
    	  // Tiles every row and column; e.g. a 40px image in a 100px panel is drawn at
    	  // x = 0, 40 and 80 in each row. Passing this as observer repaints the panel as image data arrives.
    	  for (int y = 0; y < d.height; y += height) {
    		  g.drawImage(image, x, y, this);
    	  }
      }
    } else {
      // Let the superclass handle it
      super.paintComponent(g);
    }
  }
}
