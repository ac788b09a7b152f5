/*
 * Switches the grade-scale page to its own editable schema when the grade table reports an edit.
 * If the schema combo shows any other schema, the table's names and boundaries are copied into the
 * page's currentSchema. That schema is then selected and its rounding is locked to NORMAL. All
 * state lives in the shared Theme fields, and the ready flag is cleared for the whole update.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Aktualisiert die Notenskala-Komponenten.
 */
final class SchemaSelectionListener2 implements ActionListener {
    private Theme perspective;
    
    /**
     * @param gradesView
     *      Zu betreuende View.
     */
    SchemaSelectionListener2(final Theme gradesView) {
        perspective = gradesView;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // ready is false while the page repopulates its controls, so table events fired then are
        // ignored.
        if (!perspective.ready) {
            return;
        }

        Object item = perspective.schemaCombo.getSelectedItem();
        if (item != perspective.currentSchema) {
            // Cleared so the combo and rounding changes below are not handled again by this
            // listener.
            perspective.ready = false;

            // An own schema without keys has not been offered yet, so it is appended once, behind
            // a divider entry.
            if (!perspective.currentSchema.hasKeys()) {
                perspective.schemaCombo.addItem(GradingSchema.DIVIDER_BOLD);
                perspective.schemaCombo.addItem(perspective.currentSchema);
            }

            // Tabellenwerte in das eigene Schema übernehmen
            List<String> schemaNames = new ArrayList<String>(perspective.gradeTable.getNames());
            List<Integer> p = new ArrayList<Integer>(perspective.gradeTable.getValues());
            // The table's current value is appended as the closing upper bound, so p holds one
            // entry more than the table's values.
            p.add(perspective.gradeTable.currentValue);
            int selectedIndex = perspective.gradeTable.getCombo().getSelectedIndex();
            perspective.currentSchema.setKeys(schemaNames, p, selectedIndex);

            if (perspective.schemaCombo.getSelectedItem() != perspective.currentSchema) {
                perspective.schemaCombo.setSelectedItem(perspective.currentSchema);
                perspective.roundMethodCombo.setSelectedItem(GradingType.NORMAL);
                perspective.roundMethodCombo.setEnabled(false);
            }

            perspective.infoLabel.setText(FormatHelper.wrapHtml(Messages.getDefaultMessage(
                    "graphicalgradesperspective.absolutevaluestext")));

            perspective.ready = true;
        }
    }
}
