package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Show the whole page.
 */
final class FullPageZoomListener implements ActionListener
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
   FullPageZoomListener(final TranscribePanel t) {
      this.owner = t;
   }
   
   @Override
   public final void actionPerformed(final ActionEvent ev) {
      final ImagePreview img = owner.imageView;
      // With both flags cleared, the whole page is fitted. The scroll pane is revalidated because
      // the image's size changes after loadImage.
      img.fillWidth = false;
      img.fullSize = false;
      img.loadImage();
      if (img.scrollPane != null) {
         img.scrollPane.revalidate();
      }
      owner.invalidate();
      owner.repaint();
   } // actionPerformed()
   
} // class FullPageZoomListener
