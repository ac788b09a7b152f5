/*
 * Reacts to the per-language checkbox by rebuilding the editor's cell visibility, but does nothing
 * while the editor's enabled flag is false.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PerLanguageToggleListener implements ActionListener {

    private MultiLanguageImageEditor editor;

    PerLanguageToggleListener(MultiLanguageImageEditor editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent e) {
        
        if (!editor.enabled) return;
        
        editor.updateLanguageVisibility();
        
    }
}
