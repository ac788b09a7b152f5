/*
 * Extends the mail wizard page. Its background task gets a finish listener, which clears caches
 * and refreshes the current state, only when the wizard data has recipients.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class HistoryTaskPage extends DefaultQuestionnaireMailWizard {

    private static final Logger LOG = Logger.getLogger(HistoryTaskPage.class);

    /**
     * Erzeugt die zur Wizardpage gehörige Backgroundtask.
     *
     * @return Backgroundtask
     */
    @Override
    public final BackgroundTask createTask() {
        final BackgroundTask retval = super.createTask();
        if (!((MailWizardData) data).recipientsByKey.isEmpty()) {
            retval.setVolatileFinishedListener(new HistoryTaskFinishListener(this));
        }
        return retval;
    }
}
