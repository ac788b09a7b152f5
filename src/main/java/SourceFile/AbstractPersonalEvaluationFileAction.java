/*
 * Runs a personal evaluation file job for the recipients a subclass supplies, passing it to
 * ActionRunner from execute. It shows no progress dialog and uses its fixed German title as the
 * command name.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractPersonalEvaluationFileAction extends ActionBase {

    static {
        Logger.getLogger(AbstractPersonalEvaluationFileAction.class);
    }

    @Override
    public void execute() {
        ActionRunner.execute(new PersonalEvaluationJob(getRecipients()));
    }

    @Override
    public final String getCommandName() {
        return getName();
    }

    protected abstract List getRecipients();

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_NONE;
    }

    @Override
    public String getName() {
        return "Persönliche Evaluationsakte erstellen";
    }
}
