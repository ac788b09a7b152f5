/*
 * Keeps an answer in only one group after a click: when the clicked box ends up selected, the same
 * option's box is cleared in every other group of the panel. Unchecking a box changes nothing.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class ExclusiveSelectionListener implements ActionListener {

    private int rowIndex;
    private JCheckBox checkBox;
    private GroupAssignmentPanel panel;
    private int columnIndex;

    ExclusiveSelectionListener(GroupAssignmentPanel groupAssignmentPanel, JCheckBox check, int groupNum, int optNum) {
        panel = groupAssignmentPanel;
        checkBox = check;
        columnIndex = groupNum;
        rowIndex = optNum;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        if (checkBox.isSelected()) {
            // columnIndex holds the group number and is passed as the group to skip; rowIndex
            // holds the option number and is the array position cleared in the other groups.
            GroupAssignmentPanel.clearColumnExcept(this.panel.boxes, columnIndex, rowIndex, false);
        }
    }
}
