/*
 * Once the test task has run, opens a result dialog showing the log text that the task's request
 * collected.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class ImportTestListener implements Executable {
    private ImportTestTask task;
    private ImportTestDialog dialog;

    ImportTestListener(ImportTestDialog dialog, ImportTestTask task) {
        this.dialog = dialog;
        this.task = task;
    }

    @Override
    public final void execute() {
        ActionRunner.execute(new ImportTestResultDialog(this.task.request.log.toString()));
    }
}
