/*
 * Disables the multiple choice points spinner while the points toggle is selected, the state in
 * which clear leaves scores untouched, and enables it when cleared.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleSpinnerListener implements ActionListener {

    private MultiDModelEditor editor;

    ToggleSpinnerListener(MultiDModelEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.editor.pointsSpinner.setEnabled(!this.editor.intervalToggle.isSelected());
    }
}
