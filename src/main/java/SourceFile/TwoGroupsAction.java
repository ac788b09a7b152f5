/*
 * Swing action for the "2 Gruppen im Vergleich" button. It calls showHistogramFor with 2 and 1,
 * the reverse order of the argument pair used by the filter actions.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class TwoGroupsAction extends AbstractAction
{
  TwoGroupsAction(final MoreActionsPanel panel, final String title)
  {
    super(title);
    this.panel = panel;
  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final void actionPerformed(final ActionEvent e)
  {
    this.panel.controller.showHistogramFor(2, 1);
  }

  private MoreActionsPanel panel;
}
