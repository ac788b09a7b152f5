/*
 * Reacts to the page list's filter changes. After a filter is applied, it selects the first file,
 * loads that file's recognition data into the panel and selects the file in the list. After a
 * reset, it only selects the first entry or clears the selection. Both callbacks register
 * pageSelectionListener for their own duration when the list has no listeners at all, as happens
 * while other refreshers have detached it, and remove it again before returning. Both set
 * questionIndex to -1.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

final class ListSelectionReloader extends PatternTextField {

    private CorrectionPanel owner;

    ListSelectionReloader(CorrectionPanel owner, RecoFileFilter filter, JTextComponent textComponent) {
        super(filter, textComponent);
        this.owner = owner;
    }

    @Override
    public final void onFilterApplied() {
        // attach the selection listener only for this update if none is registered
        boolean addedListener = false;
        // Any registered listener counts, so the panel's listener is only added when the list has
        // none.
        if (this.owner.pageList.getListSelectionListeners().length == 0) {
            this.owner.pageList.addListSelectionListener(this.owner.pageSelectionListener);
            addedListener = true;
        }

        // A snapshot of the filtered model, used to map fileIndex to a file.
        List files = new ArrayList();
        if (this.owner.pageList.getModel().getSize() > 0) {
            this.owner.selectFileIndex(0);

            for (int index = 0; index < this.owner.pageList.getModel().getSize(); ++index) {
                files.add(this.owner.pageList.getModel().getElementAt(index));
            }

            // Reads owner.fileIndex right after selectFileIndex(0), so it expects that index to
            // point into the snapshot.
            this.owner.currentFile = (File) files.get(this.owner.fileIndex);

            try {
                // If the data is too new to read, an error is shown and the method returns early.
                // In that case questionIndex and the list selection stay unchanged, and only the
                // temporarily added listener is removed.
                this.owner.currentPage = this.owner.recDataFetcher.fetchRecData(this.owner.currentFile);
                this.owner.updateIgnoreToggle();
            } catch (AbstractRecognizedPage.VersionException e) {
                UiFactory.showErrorMessage(Messages.getDefaultMessage("reco.er.rec.recodata.too.new"));
                if (addedListener) {
                    this.owner.pageList.removeListSelectionListener(this.owner.pageSelectionListener);
                }
                return;
            }
        } else {
            this.owner.selectFileIndex(-1);
        }

        this.owner.questionIndex = -1;
        // In the empty-list branch currentFile is not assigned here, so whatever value it already
        // holds decides which case runs.
        if (this.owner.currentFile != null) {
            // The true argument scrolls the list so the selected file is visible.
            this.owner.pageList.setSelectedValue(this.owner.currentFile, true);
        } else if (this.owner.pageList.getModel().getSize() > 0) {
            this.owner.pageList.setSelectedIndex(0);
        } else {
            this.owner.pageList.clearSelection();
        }

        if (addedListener) {
            this.owner.pageList.removeListSelectionListener(this.owner.pageSelectionListener);
        }

    }

    @Override
    public final void onFilterReset() {
        // attach the selection listener only for this update if none is registered
        boolean addedListener = false;
        if (this.owner.pageList.getListSelectionListeners().length == 0) {
            this.owner.pageList.addListSelectionListener(this.owner.pageSelectionListener);
            addedListener = true;
        }

        // The recognition data is not reloaded here. Only the index and the list selection change,
        // and the temporary listener handles the rest.
        if (this.owner.pageList.getModel().getSize() > 0) {
            this.owner.selectFileIndex(0);
            this.owner.pageList.setSelectedIndex(0);
        } else {
            this.owner.selectFileIndex(-1);
            this.owner.pageList.clearSelection();
        }

        this.owner.questionIndex = -1;
        if (addedListener) {
            this.owner.pageList.removeListSelectionListener(this.owner.pageSelectionListener);
        }

    }
}
