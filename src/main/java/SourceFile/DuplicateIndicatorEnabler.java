/*
 * Validates the indicator view's duplicate button through checkDuplicable, which reads the view's
 * entries instead of the passed selection.
 */
package SourceFile;

import java.util.Collection;

final class DuplicateIndicatorEnabler implements StringJoiner {
    private IndicatorView view;

    DuplicateIndicatorEnabler(IndicatorView view) {
        this.view = view;
    }

    @Override
    public final String join(Collection selection) {
        return view.duplicateAction.checkDuplicable();
    }
}
