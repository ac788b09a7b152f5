package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancels the owner's add, delete and edit modes.
 */
final class ClearAction
        extends AbstractAction
{
    private ScoreRowWidget owner;

    ClearAction(ScoreRowWidget owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.cancelModes();
    }
}
