package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Prüft bei jeder Layoutauswahl, ob das Layout zur Multiple-Choice-Frage passt
 * ({@link McLayoutEditor#ensureMultipleChoiceLayout()}).
 */
final class McLayoutItemListener implements ItemListener {
    
    private McLayoutEditor editor;
    
    McLayoutItemListener(McLayoutEditor editor) {
        this.editor = editor;
    }


    @Override
    public final void itemStateChanged(ItemEvent ignored) {
        // The event is not inspected and the enabled flag is not checked, so every item event runs
        // the check.
        editor.ensureMultipleChoiceLayout();
    }
    
}
