package SourceFile;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The internal name field of the course type editor: while the display name is automatic, every
 * change of the internal name is copied into the display name field. Changes made while the
 * editor fills its fields (enabled false) are not copied.
 */
final class TextFieldSyncListener implements DocumentListener {

    private final CourseTypeEditor editor;

    TextFieldSyncListener(CourseTypeEditor editor) {
        this.editor = editor;
    }

    private void sync() {
        if (!editor.enabled || !editor.displayNameAuto) {
            return;
        }
        editor.displayNameField.setText(editor.internalNameField.getText().trim());
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        sync();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        sync();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        sync();
    }
}
