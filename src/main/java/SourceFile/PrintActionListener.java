/*
 * Reacts to the grades view's rounding combo. Once the owner is ready and the combo is enabled, it
 * stores the chosen rounding as the application-wide grading scale and rebuilds the grade table
 * with the current schema.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintActionListener implements ActionListener {

    private Theme owner;

    PrintActionListener(Theme owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (!owner.ready || !owner.roundMethodCombo.isEnabled()) {
            return;
        }
        // Ends any open cell edit before the table is rebuilt.
        owner.gradeTable.stopEditing();
        GradingType rounding;
        Application.setGradingScale(rounding = (GradingType) owner.roundMethodCombo.getSelectedItem());
        GradingSchema baseSchema = (GradingSchema) owner.schemaCombo.getSelectedItem();
        owner.updateGradeTable(baseSchema, rounding);
    }

}
