/*
 * MarkPagesCorrectedAction starts the bulk chain: it queues an UnscoredFreetextCheckTask whose
 * finish listener, UnscoredCheckFinishedListener, then queues a MarkCorrectedTask reported by
 * MarkAllErrorsListener.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class MarkPagesCorrectedAction extends AbstractAction {
    final CorrectionPanel panel;

    MarkPagesCorrectedAction(CorrectionPanel ablp) {
        this.panel = ablp;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        final UnscoredFreetextCheckTask check = new UnscoredFreetextCheckTask(panel, (byte) 0);
        // The finish listener is attached before queuing, so it is in place whenever the task
        // completes.
        check.setFinishedListener(new UnscoredCheckFinishedListener(this, check));
        ActionRunner.queueAction(check);
    }
}
