/*
 * Keeps a Swing document matching a regular expression: after each edit the full text is checked,
 * and an edit that breaks the match is undone and the given message is posted as an error status.
 */
package SourceFile;

import java.util.regex.Pattern;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

final class DocumentPatternValidator implements UndoableEditListener {

    private Document document;
    private Pattern pattern;
    private String message;

    DocumentPatternValidator(Document document, Pattern pattern, String message) {
    	
        this.document = document;
        this.pattern = pattern;
        this.message = message;
        
    }

    @Override
    public final void undoableEditHappened(UndoableEditEvent event) {
        String text;
        try {
            int length = document.getLength();
            // An empty document is always accepted, so the pattern does not need to match an empty
            // string.
            if (length == 0) {
                return;
            }
            text = document.getText(0, length);
        } catch (BadLocationException e) {
            return;
        }
        // matches requires the whole text to match, not a part of it; for example, the pattern
        // [0-9]* rejects "12a".
        if (!pattern.matcher(text).matches()) {
            event.getEdit().undo();
            MessageBus.dispatchMessage(new StatusMessage(MessageType.ERROR, message));
        }

    }

}
