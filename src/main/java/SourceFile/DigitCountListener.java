/*
 * Keeps a number-question editor's digit count in step with a text document: each inserted or
 * removed character calls syncDigitCount, except while the editor's enabled flag is off.
 */
package SourceFile;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DigitCountListener implements DocumentListener {
    
    private NumberQuestionEditor editor;
    
    DigitCountListener(NumberQuestionEditor editor) {
        this.editor = editor;
    }
    
    
    @Override
    public final void insertUpdate(DocumentEvent de) {
        if (!editor.enabled) {
            return;
        }
        editor.syncDigitCount();
    }

    
    @Override
    public final void removeUpdate(DocumentEvent de) {
        if (!editor.enabled) {
            return;
        }
        editor.syncDigitCount();
    }

    
    /**
     * Attribute changes leave the text unchanged, so they are ignored.
     */
    @Override
    public final void changedUpdate(DocumentEvent de) {
    }
    
}
