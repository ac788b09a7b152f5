/*
 * Handler for TranslationView's spelling button. Unless copyText(true) returns true, it collects
 * the view's selection with flag true and runs correctAll on the shared languageModel for it.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class TranslationAddAction implements ActionListener {
    private TranslationView owner;

    TranslationAddAction(TranslationView owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (owner.copyText(true)) {
            return;
        }

        List selection = owner.collectSelection(true);
        this.owner.languageModel.correctAll(selection);
    }
}
