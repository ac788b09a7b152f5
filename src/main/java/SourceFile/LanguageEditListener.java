package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls getTree on the translation view when AbstractDesignerView has one; otherwise does nothing.
 */
final class LanguageEditListener implements ActionListener {
    private SuffixEditorPanel panel;

    LanguageEditListener(SuffixEditorPanel p2) {
        panel = p2;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        TranslationView view;
        if ((view = AbstractDesignerView.getTranslationView()) != null) {
            view.reload();
        }
    }
}
