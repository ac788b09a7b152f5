package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action handler of the grades view's new button: the grade table waits for the point of a new grade.
 */
final class GradeAddModeListener implements ActionListener {
    private Theme owner;

    GradeAddModeListener(Theme owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.gradeTable.enterAddMode();
    }

}
