package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action handler of the grades view's delete button: the grade table waits for the grade to remove.
 */
final class PreviousActionListener implements ActionListener {

    private Theme owner;

    PreviousActionListener(Theme owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.gradeTable.enterRemoveMode();
    }

}
