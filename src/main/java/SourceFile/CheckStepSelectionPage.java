/*
 * First page of the data cleanup wizard. It offers one pre-ticked box per check known to
 * DataCleanupTask, then configures the shared task to run the chosen checks. The choice is kept
 * for RepairSelectionPage.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Set;

final class CheckStepSelectionPage extends CheckboxSelectionStep {

    private DataCleanupPage owner;

    public CheckStepSelectionPage(DataCleanupPage owner) {
        super("Prüfschritte wählen");
        this.owner = owner;

        // The map keys serve both as box labels and as the names later passed to configure and
        // compared by the repair page.
        for (String checkName : (Set<String>) DataCleanupTask.getChecks().keySet()) {
            addCheckBox(checkName, true);
        }
    }

    /**
     * Stores the selection in selectedNames before configuring. The same task instance is handed
     * on and read by ResultPage and RepairSelectionPage.
     */
    @Override
    public final BackgroundTask createTask() {
        ((CleanupState)data).selectedNames = getSelected();
        ((CleanupState)data).checkResult.configure(true, getSelected());

        return ((CleanupState)data).checkResult;
    }

    @Override
    public final String getErrorMessage() {
        String message = super.getErrorMessage();
        if (message != null) {
            return message;
        }

        // An empty selection is rejected with a message only after the superclass reports no
        // error.
        ArrayList selected = getSelected();
        if (selected.isEmpty()) {
            return "Mindestens ein Prüfschritt ist zu wählen.";
        }
        return null;
    }

}
