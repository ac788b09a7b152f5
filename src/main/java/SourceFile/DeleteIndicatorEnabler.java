/*
 * Validates the indicator view's delete button through its delete action, which checks the view's
 * entries and is handed a null selection.
 */
package SourceFile;

import java.util.Collection;

final class DeleteIndicatorEnabler implements StringJoiner {
    private IndicatorView view;

    DeleteIndicatorEnabler(IndicatorView view) {
        this.view = view;
    }

    @Override
    public final String join(Collection selection) {
        return view.deleteAction.checkDeletable((Collection)null);
    }
}
