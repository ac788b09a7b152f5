package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Choosing a fixed answer space in the free-text editor sets the row count to the lines of that
 * size; "own row count" keeps the spinner's value. Changes made while the editor is disabled
 * (loading a question) are ignored.
 */
final class SpaceSelectionListener implements ItemListener {

    private final ExamFreeTextEditor editor;

    SpaceSelectionListener(ExamFreeTextEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED || !editor.enabled) {
            return;
        }
        SpaceSize size = (SpaceSize) e.getItem();
        if (size != SpaceSize.FLEXIBLE && editor.rowsSpinner.getIntValue() != size.spaceLines) {
            editor.rowsSpinner.setValue(size.spaceLines);
        }
    }
}
