/*
 * Opens the exam editor for the selected block when a task action fires. It does nothing while
 * actions are blocked or nothing is selected.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TaskActionListener implements ActionListener {

    private ExamEditorPanel owner;

    TaskActionListener(final ExamEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        if (owner.isActionBlocked(true)) {
            return;
        }
        if (!owner.hasSelection()) {
            return;
        }

        // A non-null catalog label is shown as an error instead of opening the editor.
        final String str = owner.getSelectedBlock().getCatalogLabel();
        if (str != null) {
            UiFactory.showErrorMessage(str);
        } else {
            // The editor is cleared before it is loaded with the selected block and shown.
            owner.editor.clear();
            owner.editor.setBlock(owner.getSelectedBlock());
            owner.showEditor(owner.editor);
        }
    }
}
