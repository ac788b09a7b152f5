/*
 * Reacts to a new choice in the grades view's schema combo. It steps past divider entries, picks
 * the rounding and rebuilds the grade table. It reads and writes the owner's combos and
 * pendingIndex, and does nothing until the owner's ready flag is set.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class ComboSelectionListener3  implements ActionListener {

    private Theme owner;

    ComboSelectionListener3(Theme owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (!owner.ready) {
            return;
        }
        owner.gradeTable.stopEditing();
        Object selectedItem = owner.schemaCombo.getSelectedItem();
        int index = owner.schemaCombo.getSelectedIndex();
        // Dividers are not schemas, so the loop keeps stepping in the direction of travel, with
        // pendingIndex holding the last accepted index. For example, from pendingIndex 2, picking
        // a divider at 3 moves on to 4, while from 4 it moves back to 2.
        while (selectedItem == GradingSchema.DIVIDER || selectedItem == GradingSchema.DIVIDER_BOLD) {
            if (owner.pendingIndex > index) {
                index--;
            } else {
                index++;
            }
            owner.schemaCombo.setSelectedIndex(index);
            selectedItem = owner.schemaCombo.getSelectedItem();
            owner.pendingIndex = index;
        }
        owner.pendingIndex = index;
        GradingSchema newSchema = (GradingSchema) selectedItem;
        GradingType rounding;
        // When the rounding combo is disabled, the application-wide grading scale is used instead.
        if (owner.roundMethodCombo.isEnabled()) {
            rounding = (GradingType) owner.roundMethodCombo.getSelectedItem();
        } else {
            rounding = Application.getGradingScale();
        }
        // Reset exceptional flags
        for (GradeKey key : (List<GradeKey>) newSchema.keys) {
            key.exceptional = false;
        }
        // The table is rebuilt with the rounding that selectRoundMethod returns for the new
        // schema, not with the raw selection.
        GradingType genericRounding = owner.selectRoundMethod(newSchema, rounding, true);
        owner.updateGradeTable(newSchema, genericRounding);
    }

}
