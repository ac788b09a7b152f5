/*
 * Keeps the exam part editor's points field and both scoring choosers enabled only while the meta
 * toggle is cleared, and ignores events while the owner's enabled flag is false.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MetaQuestionToggleListener implements ActionListener {
    private ExamPartEditor owner;

    MetaQuestionToggleListener(final ExamPartEditor owner) { this.owner = owner; }

    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        if (!owner.enabled) return;

        boolean gate = !owner.metaToggle.isSelected();
        {
            owner.minimumPointsField.setEnabled(gate);
            owner.singleScoringChooser.setEnabled(gate);
            owner.multiScoringChooser.setEnabled(gate);
        }
    }
}
