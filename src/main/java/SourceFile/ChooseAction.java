/*
 * Swing action that, when fired, asks the owning ScoringWidget to commit its current edit and
 * ignores whether the commit succeeded.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ChooseAction
        extends AbstractAction
{
    private ScoringWidget owner;

    ChooseAction(ScoringWidget owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.commitEdit();
    }
}
