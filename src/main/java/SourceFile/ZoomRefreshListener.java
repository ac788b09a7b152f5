/*
 * On each action this refreshes the panel's zoom controls and then redraws the current page, in
 * that order.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomRefreshListener implements ActionListener
{
  private RecoReviewPanel panel;

  ZoomRefreshListener(RecoReviewPanel p_panel)
  {
    panel = p_panel;
  }

  @Override
  public final void actionPerformed(ActionEvent p_e)
  {
    panel.updateZoomControls();
    panel.showCurrentPage();
  }
}
