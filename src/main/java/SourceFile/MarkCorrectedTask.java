/*
 * A background task that walks every file in the correction panel's page list. For each page it
 * can first mark unmarked freetexts as zero, then marks all corrections done, updates the panel's
 * file lists and saves the page. Each non-empty correction message is collected, with its image
 * file name, into messages for the caller to read after the run.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

final class MarkCorrectedTask extends BackgroundTask {

    private CorrectionPanel owner;
    private final boolean markFreetextsAsZero;
    /**
     * Holds one formatted entry per page that returned a non-empty message. execute never clears
     * it, so a second run appends to the first.
     */
    List messages = new ArrayList();

    private MarkCorrectedTask(CorrectionPanel owner, boolean markFreetextsAsZero) {
        this.owner = owner;
        this.markFreetextsAsZero = markFreetextsAsZero;
    }

    @Override
    @SneakyThrows
    public final void execute() {
        // The size is read once, so the loop expects the list model not to change while the task
        // runs.
        int size = this.owner.pageList.getModel().getSize();

        for (int index = 0; index < size; ++index) {
            File file = (File) this.owner.pageList.getModel().getElementAt(index);
            AbstractRecognizedPage page = this.owner.recDataFetcher.fetchRecData(file);
            // Progress is reported before the page is processed, so index 0 is shown for the first
            // page.
            this.fireProgress(index, size, this.getName(), page.getImageFileName());
            if (this.markFreetextsAsZero) {
                page.getRecoPageData().markUmarkedFreetextsAsZero();
            }

            String correctionMessage = page.getRecoPageData().markAllCorrected();
            // The file lists are updated before the save, so they already reflect the change if
            // the save then fails.
            this.owner.updateFileLists(page, file);

            try {
                Bounds.save(file, page);
            } catch (IOException e) {
                // Wraps the I/O failure with the image file name so the error identifies the page.
                throw new CatalogException(page.getImageFileName(), e);
            }

            if (!Stuff.isEmpty(correctionMessage)) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(FormatHelper.wrapListItem(page.getImageFileName() + ":"));
                buffer.append(FormatHelper.wrapUnorderedList(correctionMessage));
                this.messages.add(buffer.toString());
            }
        }

    }

    @Override
    public final String getName() {
        return Messages.getDefaultMessage("reco.bt.set.pages.do.not.need.more.correction");
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    /**
     * The byte argument is ignored, and the call only delegates to the private constructor.
     */
    MarkCorrectedTask(CorrectionPanel owner, boolean markFreetextsAsZero, byte unused) {
        this(owner, markFreetextsAsZero);
    }
}
