package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The marking can only stand beside the question when there is no answer field below it, so
 * choosing BESIDE in the free-text editor removes the answer space. Changes made while the editor
 * is disabled (loading a question) are ignored.
 */
final class PlacementSelectionListener implements ActionListener {

    private final ExamFreeTextEditor editor;

    PlacementSelectionListener(ExamFreeTextEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (!editor.enabled) {
            return;
        }
        if (editor.markingPlacementBox.getSelectedItem() == LayoutMode.BESIDE
                && editor.getRowCount() != SpaceSize.NONE.spaceLines) {
            editor.rowsSpinner.setValue(SpaceSize.NONE.spaceLines);
        }
    }
}
