/*
 * Toggles edit mode from the edit button: stops editing with hint validation (false means check)
 * while editable, otherwise starts editing.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditToggleListener implements ActionListener {
    private AbstractModelEditor editor;

    EditToggleListener(AbstractModelEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        if (editor.editable) {
            editor.stopEditing(false);
        } else {
            editor.startEditing();
        }
    }
}
