package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Commits the owner's running edit.
 */
final class ChooseAction
        extends AbstractAction
{
    private ScoreRowWidget owner;

    ChooseAction(ScoreRowWidget owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.commitEdit();
    }
}
