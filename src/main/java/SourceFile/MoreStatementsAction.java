/*
 * Swing action for the overview's "mehr Aussagen" button. It calls showStatements on the
 * controller. OverviewPanel enables it only while the result collector holds more results than
 * there are visible question slots.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class MoreStatementsAction extends AbstractAction
{
    MoreStatementsAction(final OverviewPanel parent, final String title)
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
        this.parent.controller.showStatements();
    }
    /**
     * Only the controller field of this panel is used, and it is read on every click.
     */
    private OverviewPanel parent;
}
