/*
 * Wraps another action listener so that the panel's current page is saved first, if there is one.
 * The wrapped listener then runs with the same event even when no page is loaded.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveBeforeActionListener implements ActionListener
{
  private ActionListener listener;
  private RecoReviewPanel panel;

  SaveBeforeActionListener(RecoReviewPanel p_panel, ActionListener p_listener)
  {
    panel = p_panel;
    listener = p_listener;
  }

  @Override
  public final void actionPerformed(ActionEvent p_e)
  {
    if(panel.currentPage != null)
    {
      panel.saveCurrentPage();
    }
    listener.actionPerformed(p_e);
  }
}
