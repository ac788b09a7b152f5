/*
 * Swing action for the "Filtern" button on OverviewPanel. It calls the controller's
 * showHistogramFor with arguments 1 and 2, the same call that FilterGroupsAction makes.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FilterAction extends AbstractAction
{
  FilterAction(final OverviewPanel parent, final String title)
  {
    super(title);
    this.parent = parent;
  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final void actionPerformed(final ActionEvent e)
  {
    this.parent.controller.showHistogramFor(1, 2);
  }

  private OverviewPanel parent;
}
