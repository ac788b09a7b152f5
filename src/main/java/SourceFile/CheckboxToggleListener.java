/*
 * A selected interval check means free-text points stay unchanged, so the interval spinner and
 * step combo are disabled while it is selected and enabled again when it is cleared.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckboxToggleListener implements ActionListener {

    private MultiDModelEditor editor;

    CheckboxToggleListener(MultiDModelEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.editor.intervalSpinner.setEnabled(!this.editor.intervalCheck.isSelected());
        this.editor.stepCombo.setEnabled(!this.editor.intervalCheck.isSelected());
    }
}
