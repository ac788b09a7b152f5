/*
 * Queues the background task with ActionRunner.queueAction on each action event instead of calling
 * execute.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueueTaskListener implements ActionListener {
    private BackgroundTask task;

    QueueTaskListener(final BackgroundTask task2) {
        this.task = task2;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        ActionRunner.queueAction(this.task);
    }
}
