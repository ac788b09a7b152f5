/*
 * Button listener that queues one shared StartWebserverTask through ActionRunner when clicked.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener für den Start des Webserver
 */
final class StartWebserverListener implements ActionListener
{
    private StartWebserverTask task;
    private WebserverPanel     panel;

    // ----------------------------------------------------------------------
    StartWebserverListener(final WebserverPanel webserverPanel, final StartWebserverTask startWebserverTask)
    {
        panel = webserverPanel;
        // The same task instance is queued on every click, so the task keeps its fields, such as
        // the resolved host name, between runs.
        task = startWebserverTask;
    }

    // ----------------------------------------------------------------------
    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        // Queued instead of run directly, so the server starts through the runner's queue of
        // background actions.
        ActionRunner.queueAction(task);
    }

}
