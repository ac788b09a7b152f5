/*
 * An action for viewing ratings that runs an EvaluationExportTask, constructed with true, on the
 * current target. execute creates the task once, reuses it on later calls and queues it with
 * ActionRunner. The command name and the display name are the same fixed label; format2 returns
 * null.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.util.List;

public final class ViewRatingsAction extends ActionBase {

    private EvaluationExportTask exportTask;

    @Override
    public final String getCommandName() {
        return "Bewertungen ansehen";
    }

    @Override
    public final int progressDialogLevel() {
        /* No progressDialog needed. */
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void execute() {
        if (this.exportTask == null) {
            this.exportTask = new EvaluationExportTask(true);
        }
        /* Hand the selected objects to the task and run it. */
        this.exportTask.answerSheets = ((List) target);
        ActionRunner.queueAction(this.exportTask);
    }

    @Override
    public final String getName() {
        return "Bewertungen ansehen";
    }

    @Override
    public final String format2(Object resultsObject) {
        return null;
    }
}
