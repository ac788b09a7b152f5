/*
 * When zoom-out is switched on, this clears the question selection with index -1 and redraws the
 * current page.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ZoomOutToggleListener implements ItemListener
{
  private RecoReviewPanel panel;

  ZoomOutToggleListener(RecoReviewPanel p_panel)
  {
    panel = p_panel;
  }

  @Override
  public final void itemStateChanged(ItemEvent p_e)
  {
    if(panel.zoomOutToggle.isSelected())
    {
      panel.selectQuestion(-1, true);
      panel.showCurrentPage();
    }
  }
}
