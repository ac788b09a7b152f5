package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Show the image in screen width.
 */
final class FitWidthZoomListener implements ActionListener
{
   /**
    * The parent class
    */
   private TranscribePanel owner;

   /**
    * Sets the parent class for access to its fields.
    * @param t
    * 		The parent class.
    */
   FitWidthZoomListener(final TranscribePanel t) {
      this.owner = t;
   }

   @Override
   public final void actionPerformed(final ActionEvent ev) {
      final ImagePreview img = owner.imageView;
      // Only fillWidth is set, so the image is scaled to the width. The scroll pane is revalidated
      // because the image's size changes after loadImage.
      img.fillWidth = true;
      img.fullSize = false;
      img.loadImage();
      if (img.scrollPane != null) {
         img.scrollPane.revalidate();
      }
      owner.invalidate();
      owner.repaint();
   } // actionPerformed()
   
} // class FitWidthZoomListener
