/*
 * An action that does nothing when fired; it ignores the event and leaves the stored panel
 * untouched.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NoOpAction extends AbstractAction
{
  private RecoReviewPanel panel;

  NoOpAction(RecoReviewPanel p_panel)
  {
    panel = p_panel;
  }

  @Override
  public final void actionPerformed(ActionEvent p_e)
  {
    // no operation
  }
}
