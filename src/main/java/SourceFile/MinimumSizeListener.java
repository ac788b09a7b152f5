/*
 * Keeps the main window from being made smaller than a minimum size by sizing it back after each
 * resize; width and height are checked separately.
 */
package SourceFile;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class MinimumSizeListener extends ComponentAdapter {
   private AppContext app;
   private Dimension minimumSize;

   MinimumSizeListener(final AppContext app, final Dimension minimumSize) {
      this.app = app;
      this.minimumSize = minimumSize;
   }

   @Override
   public final void componentResized(final ComponentEvent e) {
      final int width = app.getWidth();
      final int height = app.getHeight();
      int finalWidth, finalHeight;
      boolean setSize = false;
      finalWidth = width;
      finalHeight = height;

      if (width < minimumSize.width) {
         finalWidth = minimumSize.width;
         setSize = true;
      }
      if (height < minimumSize.height) {
         finalHeight = minimumSize.height;
         setSize = true;
      }
      // Only the dimensions below the minimum change: with a 400x600 minimum, 300x900 becomes
      // 400x900, and nothing is set when both fit.
      if (setSize) {
         app.setSize(finalWidth, finalHeight);
      }
   }
}
