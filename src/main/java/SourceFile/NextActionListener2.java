package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action handler that advances the selection in the owner's grade table.
 */
final class NextActionListener2 implements ActionListener {
    private Theme owner;

    NextActionListener2(Theme owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.gradeTable.selectNext();
    }

}
