/*
 * When the field it watches loses focus, the number-question editor refreshes its warning, except
 * while the editor's enabled flag is off.
 */
package SourceFile;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class MinMaxFocusListener extends FocusAdapter {
    
    private NumberQuestionEditor editor;
    
    MinMaxFocusListener(NumberQuestionEditor editor) {
        this.editor = editor;
    }
    

    @Override
    public final void focusLost(FocusEvent e) {
        if (!editor.enabled) {
            return;
        }
        editor.updateWarning();
    }
    
}
