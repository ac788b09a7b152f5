/*
 * Switches the correction panel's sort order: the given correction-count comparator is used while
 * the check box is selected, and the default comparator is used otherwise. The file lists are then
 * resorted and the panel's reco task is queued.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class CheckBoxFilterListener implements ActionListener {

    private JCheckBox checkBox;
    private CorrectionCountComparator comparator;
    private CorrectionPanel owner;

    CheckBoxFilterListener(CorrectionPanel owner, JCheckBox checkBox, CorrectionCountComparator comparator) {
        this.owner = owner;
        this.checkBox = checkBox;
        this.comparator = comparator;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (this.checkBox.isSelected()) {
            this.owner.sortComparator = this.comparator;
        } else {
            this.owner.sortComparator = Stuff.DEFAULT_COMPARATOR;
        }

        // Must follow the assignment above, because sorting reads owner.sortComparator.
        this.owner.sortFileLists();
        ActionRunner.queueAction(this.owner.recoTask);
    }
}
