/*
 * Button listener that queues one shared StopWebserverTask through ActionRunner when clicked.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener für das Beenden des Webservers
 */
final class StopWebserverListener implements ActionListener
{
    private StopWebserverTask task;
    private WebserverPanel    panel;

    // ----------------------------------------------------------------------
    StopWebserverListener(final WebserverPanel webserverPanel, final StopWebserverTask stopWebserverTask)
    {
        panel = webserverPanel;
        // The same task instance is queued on every click.
        task = stopWebserverTask;
    }

    // ----------------------------------------------------------------------
    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        // Queued rather than run directly, like the start listener, so both go through the
        // runner's queue.
        ActionRunner.queueAction(task);
    }

}
