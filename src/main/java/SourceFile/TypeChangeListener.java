/*
 * Forwards every item event from the type combo to the dialog, which reads the current selection
 * and updates which fields are visible.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TypeChangeListener implements ItemListener {

    TypeChangeListener(ExamTypeDialog dlg) {
        this.dlg = dlg;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        dlg.updateFieldVisibility(dlg.getSelectedType());
    }

    private ExamTypeDialog dlg;
}
