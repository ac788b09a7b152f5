/*
 * Base action that opens the SendTokensDialog wizard to mail course tokens to lecturers. execute
 * stores the target in recipients and lets the subclass's loadRecipients supply the wizard's
 * course list. It then attaches a TokenEmailTask holding both this action and the wizard before
 * ActionRunner runs the wizard.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.util.List;

/**
 * Versendet Veranstaltungs-Tokens per E-Mail an die Dozenten
 */
public abstract class TokenMailAction extends ActionBase {
    TokenMailer mailer = new TokenMailer();

    /** The courses chosen to send tokens for: the action's target when it runs. */
    protected Object recipients;

    @Override
    public String getName() {
        return "Veranstaltungs-Tokens per E-Mail an Doz. senden";
    }

    @Override
    public void execute() {
        SendTokensDialog wiz = new SendTokensDialog();
        // Assigned before loadRecipients is called, so a subclass can read it there.
        recipients = target;
        wiz.courses = loadRecipients();
        TokenEmailTask task = new TokenEmailTask(this, wiz);
        wiz.sendTask = task;

        ActionRunner.execute(wiz);
    }

    abstract List loadRecipients();

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

    @Override
    public final String getCommandName() {
        return getName();
    }

    @Override
    public final String format2(Object data) {
        return null;
    }
}
