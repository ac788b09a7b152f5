/*
 * Handler for TranslationView's language options button. Unless copyText(true) returns true, it
 * has the view load its selected catalog into the language settings dialog and show it.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LanguageOptionsAction implements ActionListener {
    private TranslationView owner;

    LanguageOptionsAction(TranslationView owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (owner.copyText(true)) {
            return;
        }

        this.owner.loadSelectedCatalog();
    }
}
