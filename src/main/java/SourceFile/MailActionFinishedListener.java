/*
 * Runs when a mail action finishes and shows its result. A ResultMailer's alreadySent list goes
 * into UngeneratedDocumentsSection, and any other action gets ImportResultDialog. Both views
 * receive the action's name, sent addresses, errors and failure reasons, as in ActionErrorHandler.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class MailActionFinishedListener implements Executable {
    private MailAction action;
    private ActionHost parent;

    MailActionFinishedListener(ActionHost host, MailAction action) {
        this.parent = host;
        this.action = action;
    }

    @Override
    public final void execute() {

        if (action instanceof ResultMailer) {
            ResultMailer mailer = (ResultMailer) action;
            ActionRunner.execute(new UngeneratedDocumentsSection(action.getName(), action.sentAddresses, action.errors, action.failureReasons, mailer.alreadySent));
        } else {
            ActionRunner.execute(new ImportResultDialog(action.getName(), action.sentAddresses, action.errors, action.failureReasons));
        }

    }
}
