/*
 * Shows a mail action's result when an error is logged; the message and throwable passed in are
 * not used.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class ActionErrorHandler implements ErrorLogger {
    private MailAction action;
    private ActionHost parent;

    ActionErrorHandler(ActionHost host, MailAction action) {
        this.parent = host;
        this.action = action;
    }

    @Override
    public final void logError(String message, Throwable exception) {

        // A ResultMailer's alreadySent list goes into UngeneratedDocumentsSection. Any other
        // action gets ImportResultDialog. Both get the action's name, sent addresses, errors and
        // failure reasons.
        if (action instanceof ResultMailer) {
            ResultMailer mailer = (ResultMailer) action;
            ActionRunner.execute(new UngeneratedDocumentsSection(action.getName(), action.sentAddresses, action.errors, action.failureReasons, mailer.alreadySent));
        } else {
            ActionRunner.execute(new ImportResultDialog(action.getName(), action.sentAddresses, action.errors, action.failureReasons));
        }

    }
}
