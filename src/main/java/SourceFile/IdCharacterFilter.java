/*
 * Undoable-edit listener that limits a text document to valid ID characters: after each edit it
 * scans the whole text and, at the first character BarcodeDecoder rejects, undoes that edit and
 * posts an error status message naming the character.
 */
package SourceFile;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

final class IdCharacterFilter implements UndoableEditListener {
    private Document document;

    IdCharacterFilter(final Document doc) {
        this.document = doc;
    }

    @SuppressWarnings("boxing")
    @Override
    public final void undoableEditHappened(final UndoableEditEvent e) {
        // Undo this edit event if any character of the document does not
        // comply to ID requirements.
        int specimens = this.document.getLength();
        if (specimens == 0) {
            return;
        }
        String code;
        try {
            code = this.document.getText(0, specimens);
        } catch (BadLocationException ble) {
            // If the text cannot be read, the edit is kept without checking.
            return;
        }
        for (int i = 0; i < code.length(); i++) {
            char letter = code.charAt(i);
            if (!BarcodeDecoder.isValidIdCharacter(
                    letter)) {
                // Only the edit that triggered this event is undone, so earlier valid text stays.
                e.getEdit().undo();
                MessageBus.dispatchMessage(new StatusMessage(MessageType.ERROR,
                        Messages.getDefaultMessage("barcodeeditor.er.invalid.id.character", //$NON-NLS-1$
                        letter)));
                return;
            }
        }
    }
}
