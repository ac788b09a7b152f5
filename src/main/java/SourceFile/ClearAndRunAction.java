/*
 * Zero-level action that clears the application's modified flag and then runs the
 * ExamParamsImportPage task through ActionRunner.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class ClearAndRunAction extends AbstractZeroLevelAction {
    private ExamParamsImportPage task;
    private Application owner;

    ClearAndRunAction(final Application owner,
            final ExamParamsImportPage task) {
        this.owner = owner;
        this.task = task;
    }

    /** {@inheritDoc} */
    @Override
    public final void execute() {
        // The flag is already false when ActionRunner.execute is called, so whatever the task
        // itself does to the flag is left standing.
        AppContext.setModified(false);
        ActionRunner.execute(this.task);
    }

    /** {@inheritDoc} */
    @Override
    public final String getName() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public final String getCommandName() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public final String format2(final Object xx) {
        return null;
    }
}
