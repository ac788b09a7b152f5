/*
 * Copies the chosen interval's seconds() into the free-text interval spinner when the step combo
 * fires. It acts only while the editor's updating flag is true and the selection is a
 * PointsInterval, so values loaded by setOptions are not overwritten.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnitSelectionListener implements ActionListener {

    private MultiDModelEditor editor;

    UnitSelectionListener(MultiDModelEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        Object selected;
        if(this.editor.updating && (selected = this.editor.stepCombo.getSelectedItem()) instanceof PointsInterval) {
            PointsInterval interval = (PointsInterval)selected;
            this.editor.intervalSpinner.setIntValue(interval.seconds());
        }
    }
}
