/*
 * Forwards actions, here from the color chooser, to refresh7, which notifies the editor's
 * listeners only while its enabled flag is true.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditorActionListener implements ActionListener {
    private LocalizedValueEditor editor;

    EditorActionListener(LocalizedValueEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        editor.refresh7();
    }
}
