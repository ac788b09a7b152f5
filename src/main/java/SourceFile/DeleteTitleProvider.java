package SourceFile;

import java.util.Collection;

/**
 * Enables the delete button of the exam designer only while elements are selected; the text says
 * why it is disabled otherwise.
 */
final class DeleteTitleProvider implements StringJoiner {

    private final KlausurView view;

    DeleteTitleProvider(KlausurView view) {
        this.view = view;
    }

    @Override
    public String join(Collection selectedItems) {
        if (selectedItems == null || selectedItems.isEmpty()) {
            return Messages.getDefaultMessage("klausurview.tt.deleteelements");
        }
        return null;
    }
}
