/*
 * Swing action for the "Filtern" button on MoreActionsPanel. It makes the same showHistogramFor(1,
 * 2) call as FilterAction on the overview page, so both buttons lead to the same view.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FilterGroupsAction extends AbstractAction
{
    FilterGroupsAction(final MoreActionsPanel panel, final String title)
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
        this.panel.controller.showHistogramFor(1, 2);
    }

    private MoreActionsPanel panel;
}
