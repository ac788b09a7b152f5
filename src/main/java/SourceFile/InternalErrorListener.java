/*
 * Queues a new InternalErrorAction on each click of the expert item; the action only stores the
 * listener it is given.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InternalErrorListener implements ActionListener
{
    private AbstractMainFrame mainFrame;

    InternalErrorListener(final AbstractMainFrame frame)
    {
        mainFrame = frame;
    }

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        ActionRunner.queueAction(new InternalErrorAction(this));
    }
}
