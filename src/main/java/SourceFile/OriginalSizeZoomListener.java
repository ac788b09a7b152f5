package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Show the image in original size.
 */
final class OriginalSizeZoomListener implements ActionListener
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
   OriginalSizeZoomListener(final TranscribePanel t) {
      this.owner = t;
   }
   
   @Override
   public final void actionPerformed(final ActionEvent ev) {
      final ImagePreview img = owner.imageView;
      // fillWidth is cleared so the two scaling flags are never both set. The scroll pane is
      // revalidated because the image's size changes after loadImage.
      img.fullSize = true;
      img.fillWidth = false;
      img.loadImage();
      if (img.scrollPane != null) {
         img.scrollPane.revalidate();
      }
      owner.invalidate();
      owner.repaint();
   } // actionPerformed()
   
} // class OriginalSizeZoomListener
