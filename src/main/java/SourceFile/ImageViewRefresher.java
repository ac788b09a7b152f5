package SourceFile;

/**
 * Runnable that asks the image view to update itself.
 */
final class ImageViewRefresher implements Runnable {
  /** The image view to update. */
  private ImageView view;

  /**
   * Creates a new refresher for the given view.
   */
  ImageViewRefresher(ImageView imageView) {
    view = imageView;
  }

  /**
   * Updates the view.
   */
  public final void run() {
    // Delegates entirely to the view; this class adds no checks of its own.
    ImageView.access$500(view);
  }
}
