/*
 * Queues the BackgroundTask through ActionRunner.queueAction on each click instead of calling
 * execute, queueing the same task instance every time.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunnerActionListener implements ActionListener {
    private BackgroundTask task;
    private ActionMenuItem menuItem;

    RunnerActionListener(ActionMenuItem menuItem, BackgroundTask action) {
        this.menuItem = menuItem;
        this.task = action;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        ActionRunner.queueAction(this.task);
    }
}
