package SourceFile;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listener that lets the editor update its format state whenever text is inserted or removed.
 */
final class EditorDocumentListener implements DocumentListener
{
    /**
     * The editor that this listener is attached to.
     */
    private NumberQuestionEditor owner;

    /**
     * Creates a listener that is attached to the given editor.
     * @param owner The owner that this listener is attached to.
     */
    EditorDocumentListener(NumberQuestionEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public final void insertUpdate(DocumentEvent e)
    {
        // While the owner's enabled flag is false, text changes do not trigger a format update.
        if (!owner.enabled)
            return;
        owner.updateFormatState();
    }

    @Override
    public final void removeUpdate(DocumentEvent e)
    {
        if (!owner.enabled)
            return;
        owner.updateFormatState();
    }

    /**
     * Attribute changes do not change the text, so no format update is needed.
     */
    @Override
    public final void changedUpdate(DocumentEvent e)
    {
    }
}
