/*
 * Checks whether the paper view's delete button may act, by handing the selection to the view's
 * delete handler for validation.
 */
package SourceFile;

import java.util.Collection;

final class DeleteElementEnabler implements StringJoiner {
    private PaperView view;

    DeleteElementEnabler(PaperView view) {
        this.view = view;
    }

    @Override
    public final String join(Collection selection) {
        return view.deleteHandler.validateSelection(selection);
    }
}
