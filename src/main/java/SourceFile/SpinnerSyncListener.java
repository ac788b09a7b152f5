/*
 * Whenever the rows spinner changes, selects the SpaceSize matching its line count in the
 * answer-field combo, so the combo follows typed row counts.
 */
package SourceFile;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SpinnerSyncListener implements ChangeListener {

    private MultiDModelEditor editor;

    SpinnerSyncListener(MultiDModelEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
        this.editor.answerModeCombo.setSelectedItem(SpaceSize.fromLines(Integer.valueOf(this.editor.limitSpinner.getIntValue())));
    }
}
