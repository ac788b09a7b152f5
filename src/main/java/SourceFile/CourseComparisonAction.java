package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CourseComparisonAction extends AbstractAction
{
  CourseComparisonAction(MoreActionsPanel panel, String title)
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
    // Same as the overview's course action: showDetail with null.
    this.panel.controller.showDetail(null);
  }

  private MoreActionsPanel panel;
}
