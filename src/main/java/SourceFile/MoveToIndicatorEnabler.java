/*
 * Validates the move-to-indicator button by passing the selection to
 * AddIndicatorAction.findSelectionError and returning its message.
 */
package SourceFile;

import java.util.Collection;

final class MoveToIndicatorEnabler implements StringJoiner {
    private IndicatorView view;

    MoveToIndicatorEnabler(IndicatorView view) {
        this.view = view;
    }

    @Override
    public final String join(Collection selection) {
        return AddIndicatorAction.findSelectionError(selection);
    }
}
