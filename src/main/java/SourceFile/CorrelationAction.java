/*
 * Swing action for the "Korrelationen" button on MoreActionsPanel. When triggered, it ignores the
 * event and calls showHistogramPair on the panel's controller.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CorrelationAction extends AbstractAction
{
    CorrelationAction(final MoreActionsPanel panel, final String title)
    {
        super(title);
        // The panel is kept only so that the controller can be reached at click time, not at
        // construction time.
        this.panel = panel;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        this.panel.controller.showHistogramPair();
    }

    private MoreActionsPanel panel;
}
