/*
 * Passes the full text of a document to KlausurView on every insert, removal or attribute change,
 * either to apply it as filter text or to check it.
 */
package SourceFile;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * All three DocumentListener callbacks lead to the same handleChange.
 */
final class MathMlDocumentListener implements DocumentListener {

    /** Selects which filter handler receives the changed text. */
    private boolean isInput;

    /**
     * @param isInput true to apply the filter text, false to check it
     */
    MathMlDocumentListener(boolean isInput) {
        this.isInput = isInput;
    }

    /** {@inheritDoc} */
    @Override
    public final void insertUpdate(DocumentEvent e) {
        handleChange(e);
    }

    /** {@inheritDoc} */
    @Override
    public final void removeUpdate(DocumentEvent e) {
        handleChange(e);
    }

    /** {@inheritDoc} */
    @Override
    public final void changedUpdate(DocumentEvent e) {
        handleChange(e);
    }

    private void handleChange(DocumentEvent e) {
        String text;
        Document document = e.getDocument();
        try {
            // The whole document is read, not just the changed span, so the handler always
            // receives the complete current text.
            text = document.getText(0, document.getLength());
            // The flag fixed at construction decides which handler is called.
            if (isInput) {
                KlausurView.applyFilterText(text);
            }
            else {
                KlausurView.checkFilterText(text);
            }
        }
        catch (BadLocationException e1) {
            // The error is only logged; neither handler is called for this event.
            MathMLQuestionEditor.LOG2.error("While fetching text", e1);
        }
    }
}
