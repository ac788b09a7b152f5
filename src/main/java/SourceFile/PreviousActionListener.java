package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action handler that moves the owner's grade table selection back.
 */
final class PreviousActionListener implements ActionListener {

    private Theme owner;

    PreviousActionListener(Theme owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.gradeTable.selectPrevious();
    }

}
