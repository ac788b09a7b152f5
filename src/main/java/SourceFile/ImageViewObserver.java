/*
 * Receives asynchronous image-loading updates for an ImageView and turns them into size and
 * repaint changes on that view. Updates for an image the view no longer holds, or for a view
 * without a parent, are ignored. On error or abort, dimensions not marked as set fall back to
 * DEFAULT_SIZE and handleLoadFailure runs. Otherwise reported sizes are copied in under the view's
 * lock. The return value tells the image producer whether more updates are wanted.
 */
package SourceFile;

import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.text.html.HTML;

/**
 * Implementation of ImageObserver interface for fetching the image.
 */
final class ImageViewObserver implements ImageObserver {
  private ImageView view;

  ImageViewObserver(ImageView imageView)
  {
    view = imageView;
  }

	/**
	 * Updates the view's size and repaint state as image data arrives.
	 */
	public final boolean imageUpdate(Image image, int flags, int x, int y, int width, int height)
  {
    if ((view.image == null) || (view.image != image) || (view.getParent() == null)) {
      return false;
    }
    if ((flags & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0) {
      ImageView.access$700(view, 0L);

      // The image is checked again under the lock because the view may have switched images after
      // the first check.
      synchronized (view) {
        if (view.image == image)
        {
          ImageView.access$800(view, null);
          // Fall back to the default size unless WIDTH_SET or HEIGHT_SET keeps it.
          if ((view.state & ImageView.WIDTH_SET) != ImageView.WIDTH_SET)
            view.width = ImageView.DEFAULT_SIZE;
          if ((view.state & ImageView.HEIGHT_SET) != ImageView.HEIGHT_SET) {
            view.height = ImageView.DEFAULT_SIZE;
          }
        }

        // While LOADING is set, the method returns here before handleLoadFailure and access$500
        // run.
        if ((view.state & ImageView.LOADING) == ImageView.LOADING) {
          return false;
        }
      }

      view.handleLoadFailure();
      ImageView.access$500(view);
      return false;
    }

    // s gathers bits from the reported flags and the element's HTML size attributes; any set bit
    // leads to the access$500 call and a true result after the lock.
    short s = 0;

    if (((flags & ImageObserver.HEIGHT) != 0) && (!view.getElement().getAttributes().isDefined(HTML.Attribute.HEIGHT)))
    {
      s = (short)(s | 0x1);
    }
    if (((flags & ImageObserver.WIDTH) != 0) && (!view.getElement().getAttributes().isDefined(HTML.Attribute.WIDTH)))
    {
      s = (short)(s | 0x2);
    }

    synchronized (view) {
      if (view.image != image) {
        return false;
      }

      if (((s & 0x1) == 1) && ((view.state & ImageView.WIDTH_SET) == 0))
      {
        view.width = width;
      }

      if (((s & 0x2) == 2) && ((view.state & ImageView.HEIGHT_SET) == 0))
      {
        view.height = height;
      }

      if ((view.state & ImageView.LOADING) == ImageView.LOADING) {
        return true;
      }
    }
    if (s != 0) {
      ImageView.access$500(view);
      return true;
    }

    // FRAMEBITS and ALLBITS repaint at once; SOMEBITS waits repaintDelay.
    if ((flags & (ImageObserver.FRAMEBITS | ImageObserver.ALLBITS)) != 0) {
      ImageView.access$700(view, 0L);
    } else if (((flags & ImageObserver.SOMEBITS) != 0) && (ImageView.access$1300()))
    {
      ImageView.access$700(view, ImageView.repaintDelay);
    }

    // True keeps updates coming until ALLBITS reports the image complete; then false tells the
    // producer to stop.
    return (flags & ImageObserver.ALLBITS) == 0;
  }
}
