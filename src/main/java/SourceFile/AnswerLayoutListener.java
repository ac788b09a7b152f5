/*
 * Keeps the rows spinner and the marking-placement combo of MultiDModelEditor in step with its
 * answer-field combo. The no-change entry, matched by reference, disables both controls and puts a
 * tooltip on the placement combo. A fixed SpaceSize copies its line count into the spinner.
 * FLEXIBLE keeps the current count unless it is zero or less, in which case the default row count
 * is used.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class AnswerLayoutListener implements ItemListener {

    private MultiDModelEditor editor;

    AnswerLayoutListener(MultiDModelEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        if(this.editor.answerModeCombo.getSelectedItem() == MultiDModelEditor.noChangesMessage) {
            this.editor.limitSpinner.setEnabled(false);
        } else {
            this.editor.limitSpinner.setEnabled(true);
            SpaceSize size;
            // Any item other than the no-change string is cast to SpaceSize here.
            if(SpaceSize.FLEXIBLE != (size = (SpaceSize)this.editor.answerModeCombo.getSelectedItem())) {
                int lines = size.spaceLines;
                this.editor.limitSpinner.setIntValue(lines);
            } else if(this.editor.limitSpinner.getIntValue() <= 0) {
                this.editor.limitSpinner.setIntValue(ExamFreeTextEditor.DEFAULT_ROWS.intValue());
            }
        }

        if(MultiDModelEditor.noChangesMessage == this.editor.answerModeCombo.getSelectedItem()) {
            this.editor.positionCombo.setEnabled(false);
            this.editor.positionCombo.setToolTipText(Messages.getDefaultMessage("klausfreetexteditor.err.placement.beside.only.on.no.rows"));
        } else {
            this.editor.positionCombo.setEnabled(true);
            this.editor.positionCombo.setToolTipText(null);
        }

    }
}
