package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/** Action listener responsible for inserting bounding tags into the text
 * component. */
final class TagInsertListener implements ActionListener {
    /** text component into which to insert tags.*/
    private CommentTextArea textComponent;
    private String openTag;
    private String closeTag;

    /**
     * Constructs tag insert listener using the specified text component and
     * tags. If no selection exists just write the two tags without text in
     * between.
     * @param textComponent the text field to insert the tags into.
     * @param openTag the tag to insert before the selection.
     * @param closeTag the tag to insert after the selection.
     */
    TagInsertListener(final CommentTextArea textComponent,
            final String openTag, final String closeTag) {
        this.textComponent = textComponent;
        this.openTag = openTag;
        this.closeTag = closeTag;
    }

    /** {@inheritDoc} */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Without a text component a click does nothing.
        if (this.textComponent == null) {
            return;
        }
        try {
            final Document doc = this.textComponent.getDocument();
            final String selection = this.textComponent.getSelectedText();
            final String text = this.textComponent.getText();
            final int start = this.textComponent.getSelectionStart();
            // Both lastIndexOf calls search backward from the selection start, so they find the
            // nearest tags at or before it.
            final int preOpen = text.lastIndexOf(this.openTag, start);
            final int preClose = text.lastIndexOf(this.closeTag, start);
            // Tags are inserted only when no open tag precedes the start, or when a close tag lies
            // before it and after the nearest open tag. A close tag at offset 0 is not counted. In
            // every other case the click changes nothing.
            if (preOpen < 0 || (preClose > preOpen && preClose < start)) {
                if (Stuff.isEmpty(selection)) {
                    // With no selection an empty pair is inserted at the caret, e.g. "<b></b>".
                    doc.insertString(start, this.openTag + this.closeTag, null);
                } else {
                    // The selection is removed and put back wrapped at the same start offset.
                    // Removing first keeps the text from appearing twice.
                    doc.remove(start, selection.length());
                    doc.insertString(start,
                            this.openTag + selection + this.closeTag, null);
                }
                // One change notification after both document edits.
                this.textComponent.fireIfChanged();
            }
        } catch (BadLocationException e1) {
            // Bad offsets are logged, not rethrown.
            UiFactory.logger.error(
                    "While inserting tag: " + this.openTag, e1); //$NON-NLS-1$
        }
    }
}
