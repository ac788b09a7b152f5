/*
 * When the fill button is clicked, puts text from BarcodeDecoder.generateText into the editor's
 * name field and calls refresh7 on the editor's parent if there is one.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FillTitleListener implements ActionListener {
    private CatalogEditorPanel2 editor;

    FillTitleListener(CatalogEditorPanel2 catalogEditor) {
        editor = catalogEditor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        editor.nameField.setText(BarcodeDecoder.generateText());
        if (editor.parent != null) {
            editor.parent.refresh7();
        }
    }
}
