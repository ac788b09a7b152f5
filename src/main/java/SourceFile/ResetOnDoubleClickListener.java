/*
 * Calls the panel's reset on any click with a count above one, so single clicks are ignored.
 */
package SourceFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ResetOnDoubleClickListener extends MouseAdapter
{
  private RecoReviewPanel panel;

  ResetOnDoubleClickListener(RecoReviewPanel p_panel)
  {
    panel = p_panel;
  }

  @Override
  public final void mouseClicked(MouseEvent p_e)
  {
    if(p_e.getClickCount() > 1)
    {
      panel.onReset();
    }
  }
}
