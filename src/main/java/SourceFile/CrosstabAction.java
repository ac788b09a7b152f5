/*
 * Swing action for the "Kreuztabellen" button on MoreActionsPanel. When triggered, it ignores the
 * event and asks the panel's controller to show a histogram triple.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CrosstabAction extends AbstractAction
{
    CrosstabAction(final MoreActionsPanel panel, final String title)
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
        this.panel.controller.showHistogramTriple();
    }
    private MoreActionsPanel panel;
}
