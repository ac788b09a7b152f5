/*
 * Last page of the cleanup wizard. It offers the same check names as repairs and runs the shared
 * task with configure(false, ...). prepare leaves a box enabled and ticked only if its name was
 * chosen on the first page and its entry in checkResults is true.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Set;
import java.util.Vector;

final class RepairSelectionPage extends CheckboxSelectionStep {
    public RepairSelectionPage() {
        super("Reparaturen wählen");

        // Boxes are built from the full check map, so their labels match the names held in
        // selectedNames.
        for (String checkName : (Set<String>) DataCleanupTask.getChecks().keySet()) {
            addCheckBox(checkName, true);
        }
    }

    /**
     * Overwrites selectedNames with the repair choice before configuring the same shared task.
     */
    @Override
    public final BackgroundTask createTask() {
        ((CleanupState)data).selectedNames = getSelected();
        ((CleanupState)data).checkResult.configure(false, getSelected());
        return ((CleanupState)data).checkResult;
    }

    @Override
    public final void prepare() {
        super.prepare();

        // Set by CheckStepSelectionPage.createTask, so that page must have run before this
        // prepare.
        ArrayList selected = ((CleanupState)data).selectedNames;

        //Nur die gewählten Prüfschritte aktivieren und selektieren
        for (BoundCheckBox tmp : (Vector<BoundCheckBox>) checkBoxes) {
            // First pass: boxes for chosen checks are enabled and ticked, and all others are
            // disabled and cleared.
            boolean containedInChecks = selected.contains(tmp.getActionCommand());
            tmp.setEnabled(containedInChecks);
            tmp.setSelected(containedInChecks);
        }

        //Nur die fehlerhaften Steps zeigen
        for (int i=0; i < ((CleanupState)data).selectedNames.size(); i++) {
            // Index i pairs selectedNames with checkResults, so both must follow the same order.
            DataCleanupTask task = ((CleanupState)data).checkResult;
            // An index beyond checkResults counts as false. Example: with three chosen names and
            // two results, the third name's box is disabled.
            if (!(i >= 0 && i < task.checkResults.length ? task.checkResults[i].booleanValue() : false)) {
                String name = (String) ((CleanupState)data).selectedNames.get(i);

                for (BoundCheckBox tmp : (Vector<BoundCheckBox>) checkBoxes) {
                    // Matched by collated comparison here, whereas the first pass uses exact
                    // contains.
                    if (Messages.equalsCollated(tmp.getActionCommand(), name)) {
                        tmp.setEnabled(false);
                        tmp.setSelected(false);
                    }
                }
            }
        }
    }

    @Override
    public final String getErrorMessage() {
        String message = super.getErrorMessage();
        if (message != null) {
            return message;
        }

        // An empty repair choice is rejected once the superclass reports no error.
        if (getSelected().isEmpty()) {
            return "Mindestens eine Reparatur muss gewählt werden.";
        }
        return null;
    }
}
