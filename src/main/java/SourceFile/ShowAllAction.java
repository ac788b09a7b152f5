/*
 * Swing action for the overview's "alle Aktionen" button. It ignores the event and calls
 * showOverview on the panel's controller.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowAllAction extends AbstractAction
{
    ShowAllAction(final OverviewPanel parent, final String title)
    {
        super(title);
        this.parent = parent;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(final ActionEvent ae)
    {
        this.parent.controller.showOverview();
    }
    private OverviewPanel parent;
}
