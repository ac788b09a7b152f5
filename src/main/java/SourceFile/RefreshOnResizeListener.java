/*
 * Redraws the panel's current page each time the component it is attached to is resized.
 */
package SourceFile;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class RefreshOnResizeListener extends ComponentAdapter
{
  private RecoReviewPanel panel;

  RefreshOnResizeListener(RecoReviewPanel p_panel)
  {
    panel = p_panel;
  }

  @Override
  public final void componentResized(ComponentEvent p_e)
  {
    panel.showCurrentPage();
  }
}
