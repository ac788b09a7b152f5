/*
 * Keeps the answer-space box matching the rows spinner on every change.
 */
package SourceFile;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RowsChangeListener implements ChangeListener {

    RowsChangeListener(ExamFreeTextEditor o) {
        this.editor = o;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        editor.answerSpaceBox.setSelectedItem(SpaceSize.fromLines(editor.rowsSpinner.getIntValue()));
        // Only for user changes: any row count other than SpaceSize.NONE's resets the marking
        // placement to BELOW.
        if (editor.enabled && editor.markingPlacementBox != null) {
            if (editor.getRowCount() != SpaceSize.NONE.spaceLines) {
                editor.markingPlacementBox.setSelectedItem(LayoutMode.BELOW);
            }
        }
    }

    private ExamFreeTextEditor editor;

}
