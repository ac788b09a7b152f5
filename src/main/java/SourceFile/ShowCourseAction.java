/*
 * Swing action for the overview's "Meine Veranstaltung" button. It calls showDetail with null, the
 * same call that CourseComparisonAction makes on MoreActionsPanel.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowCourseAction extends AbstractAction
  {
    ShowCourseAction(final OverviewPanel parent, final String title)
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
        this.parent.controller.showDetail(null);
    }

    private OverviewPanel parent;
}
