/*
 * When a cancel is signalled, this makes all annotations on the panel's image visible again.
 */
package SourceFile;

final class AnnotationCancelListener implements CancelListener2
{
  private RecoReviewPanel panel;

  AnnotationCancelListener(RecoReviewPanel p_panel)
  {
    panel = p_panel;
  }

  @Override
  public final void onCancel()
  {
    panel.imagePanel.setAnnotationVisibility(AnnotationVisibility.ALL_ANNOTATIONS);
  }
}
