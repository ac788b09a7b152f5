/*
 * Swing action that, when fired, calls cancelModes on the owning ScoringWidget, which decides what
 * gets cancelled.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClearAction
        extends AbstractAction
{
    private ScoringWidget owner;

    ClearAction(ScoringWidget owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.cancelModes();
    }
}
