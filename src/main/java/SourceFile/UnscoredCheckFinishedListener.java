/*
 * UnscoredCheckFinishedListener is the middle step of the bulk mark-corrected chain. When the
 * check found unscored free-text answers, it asks the user about them, then queues
 * MarkCorrectedTask with that answer and MarkAllErrorsListener as its finish listener.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class UnscoredCheckFinishedListener implements Executable {
    private UnscoredFreetextCheckTask check;
    final MarkPagesCorrectedAction owner;

    UnscoredCheckFinishedListener(MarkPagesCorrectedAction abllp1, UnscoredFreetextCheckTask unscoredFreetextCheckTask) {
        this.owner = abllp1;
        this.check = unscoredFreetextCheckTask;
    }

    @Override
    public final void execute() {
        // finished, show results to the user:

        boolean keepUnscoredUnscored = false;
        // The question is asked only for a count above zero; with a count of zero the flag stays
        // false.
        if (check.unscoredCount > 0) {
            keepUnscoredUnscored = DialogUtils.askConfirm(Messages.getDefaultMessage("reco.ti.handle.unscored.freetext"),
                    Messages.getDefaultMessage("reco.it.handle.unscored.freetext", check.unscoredCount));
        }

        // The user's answer goes to MarkCorrectedTask as its keep-unscored flag.
        final MarkCorrectedTask task = new MarkCorrectedTask(owner.panel, keepUnscoredUnscored, (byte) 0);
        task.setFinishedListener(new MarkAllErrorsListener(this, task));
        ActionRunner.queueAction(task);
    }


}
