/*
 * Selects question index -6 on the panel, switches the zoom-in toggle on and redraws the view, in
 * that order.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowOverviewAction implements ActionListener
{
  private RecoReviewPanel panel;

  ShowOverviewAction(RecoReviewPanel p_panel)
  {
    panel = p_panel;
  }

  @Override
  public final void actionPerformed(ActionEvent p_e)
  {
    panel.selectQuestion(-6, true);
    panel.zoomInToggle.setSelected(true);
    panel.updateView();
  }
}
