/*
 * Keeps the per-language cache in step with the language box: the outgoing language's text is
 * saved, the incoming language's text is shown.
 */
package SourceFile;

import de.talvano.common.Language;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class LanguageItemListener implements ItemListener {
    private LocalizedValueEditor editor;

    LanguageItemListener(LocalizedValueEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        // Acts only while the editor is not loading and languageBox.suppressEvents is true;
        // JComboBox fires DESELECTED for the old item before SELECTED for the new one, so the old
        // text is stored before the widget is overwritten.
        if (editor.enabled && editor.languageBox.suppressEvents) {
            Object item = e.getItem();
            if (!(item instanceof Language))
                return;

            if (e.getStateChange() == ItemEvent.DESELECTED) {
                editor.cachedValues.put((Language) item, editor.getCurrentText());
            }
            if (e.getStateChange() == ItemEvent.SELECTED) {
                Language language = (Language) item;

                // Get the next value
                String aktStr = (String) editor.cachedValues.get(language);
                // If the value is not cached yet, load it
                if (aktStr == null) {
                    // A language missing from the cache is loaded once from the setting and
                    // cached.
                    aktStr = editor.item.getLocalizedText(AppContext.getEvaluation(), language);
                    editor.cachedValues.put(language, aktStr);
                }

                editor.setDisplayValue(aktStr, language);
            }
        }
    }
}
