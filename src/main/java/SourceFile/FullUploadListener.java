/*
 * Handles the start-upload button. It saves the border spinners, copies the page's current options
 * into the shared UploadPagesTask, attaches error and finish handlers, and queues the task on
 * ActionRunner. The handlers receive this listener so that they can reach the owning page once the
 * task ends.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Startet Upload.
 * 
 */
final class FullUploadListener implements ActionListener
{
    final UploadView3 owner;

    /**
     * Diese Klasse ist als innere Klasse zu behandeln.
     * 
     * @param owner Besitzendes Objekt
     */
    FullUploadListener(UploadView3 owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ev)
    {
        owner.saveBorderSettings();
        owner.uploadTask.fach = AppContext.currentSubject();
        owner.uploadTask.skipClustering = owner.singlePageBox.isSelected();
        owner.uploadTask.reportEnabled = false;
        // The selected image mode's byte limit goes into the task's timestamp field: 0 for NONE,
        // 102400 for COMPRESSED, 5242880 for ALL.
        owner.uploadTask.timestamp = ((UploadImageMode) owner.imageModeCombo.getSelectedItem()).maxBytes;

        // stapelCheckBox is null when the generic questionnaires feature is off. With batch mode
        // ticked, a course must be chosen, or the run is refused before anything is queued.
        if (owner.stapelCheckBox != null && owner.stapelCheckBox.isSelected())
        {
            Course2 gotEvent = (Course2) owner.eventChooser.getRealSelection();

            if (gotEvent == null)
            {
                UiFactory.showErrorMessage("Keine Veranstaltung gewählt, Stapelverfahren nicht möglich.");
                return;
            }

            owner.uploadTask.questionnaire = gotEvent;
        }
        else
        {
            // The task object is reused for every run, so a course chosen in an earlier batch run
            // would otherwise stay set.
            owner.uploadTask.questionnaire = null;
        }

        owner.uploadTask.setErrorListener(new FullUploadErrorHandler(this));
        owner.uploadTask.setFinishedListener(new FullUploadFinishedHandler(this));
        ActionRunner.queueAction(owner.uploadTask);
    }
}
