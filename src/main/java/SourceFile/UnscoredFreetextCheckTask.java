/*
 * A background task that adds up countUnscoredFreetext over every page in the correction panel's
 * page list into unscoredCount, reporting progress after each page.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.io.File;

final class UnscoredFreetextCheckTask extends BackgroundTask {

    /**
     * Starts at 0 and is never reset in execute, so running the same task twice adds both totals
     * together.
     */
    int unscoredCount = 0;
    private CorrectionPanel owner;

    private UnscoredFreetextCheckTask(CorrectionPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        // The size is read once, so the loop expects the list model not to change while the task
        // runs.
        int size = this.owner.pageList.getModel().getSize();

        for (int index = 0; index < size; ++index) {
            File file = (File) this.owner.pageList.getModel().getElementAt(index);
            AbstractRecognizedPage page = this.owner.recDataFetcher.fetchRecData(file);
            this.unscoredCount += page.countUnscoredFreetext();
            // Progress is reported after the count, unlike MarkCorrectedTask, which reports before
            // its work.
            this.fireProgress(index, size, this.getName(), page.getImageFileName());
        }

    }

    @Override
    public final String getName() {
        return Messages.getDefaultMessage("reco.ti.check.unscored.freetext");
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    /**
     * The byte argument is ignored, and the call only delegates to the private constructor.
     */
    UnscoredFreetextCheckTask(CorrectionPanel owner, byte unused) {
        this(owner);
    }
}
