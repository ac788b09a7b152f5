/*
 * Locks a language value editor while its second language box shows the same language as the
 * first, and unlocks it otherwise.
 */
package SourceFile;

import de.talvano.common.Language;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class LanguageChangeListener implements ItemListener {
    private LanguageValueEditor editor;

    LanguageChangeListener(LanguageValueEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void itemStateChanged(final ItemEvent event) {
        // A combo box change fires DESELECTED and then SELECTED, so the check runs once per
        // change.
        if (event.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        final Language lang = editor.languageBox.getSelectedLanguage();
        final Language lang2 = editor.languageBox2.getSelectedLanguage();
        // Example: both boxes on the same language lock the field; no second language keeps it
        // editable.
        editor.setEditable2(lang2 == null || !lang2.equals(lang));
    }
}
