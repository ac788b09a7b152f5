package SourceFile;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * The display name field of the course type editor: while the display name is automatic (it
 * follows the internal name) the field is grey and italic. Entering the field shows it as normal
 * input; leaving it with an empty text or the internal name makes the name automatic again,
 * anything else makes it a name of its own.
 */
final class EditFocusListener implements FocusListener {

    private final CourseTypeEditor editor;

    EditFocusListener(CourseTypeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void focusGained(FocusEvent e) {
        if (editor.displayNameAuto && editor.displayNameField.isEditable()) {
            editor.displayNameField.setFont(UiConstants.DEFAULT_FONT);
            editor.displayNameField.setForeground(Color.BLACK);
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        String title = editor.displayNameField.getText().trim();
        String name = editor.internalNameField.getText().trim();
        if (title.length() == 0 || Messages.equalsCollated(name, title)) {
            editor.displayNameAuto = true;
            editor.displayNameField.setText(name);
            editor.displayNameField.setFont(UiConstants.ITALIC_TEXT_FONT);
            editor.displayNameField.setForeground(Color.GRAY);
        } else {
            editor.displayNameAuto = false;
            editor.displayNameField.setFont(UiConstants.DEFAULT_FONT);
            editor.displayNameField.setForeground(Color.BLACK);
        }
        editor.nameEdited = true;
    }
}
