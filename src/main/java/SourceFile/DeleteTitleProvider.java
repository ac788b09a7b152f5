package SourceFile;

import java.util.Collection;

/**
 * Enables the delete button of the exam designer only while the deleter's validateSelection accepts
 * the selection; its text says why it is disabled otherwise.
 */
final class DeleteTitleProvider implements StringJoiner {

    private final KlausurView view;

    DeleteTitleProvider(KlausurView view) {
        this.view = view;
    }

    @Override
    public String join(Collection selectedItems) {
        return view.deleter.validateSelection(selectedItems);
    }
}
