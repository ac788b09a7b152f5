/*
 * Checkbox listener that writes the checkbox state to the root subject's known-parts flag, but
 * only when the owner's parent area is the root.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubAreaTypeActionListener implements ActionListener {
    SubAreaTypeActionListener(SubAreaTypeOptionPanel panel) {
        super();
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (Subject.getRoot().equals(owner.getParentArea()))
            Subject.getRoot().setMayUseKnownParts(owner.checkBox.isSelected());
    }

    private SubAreaTypeOptionPanel owner;
}
