/*
 * Handles the clustering-check button. It fills the shared UploadPagesTask the same way the full
 * upload does, but with reportEnabled set, then queues it with handlers that show the task's
 * report instead of the upload summary. Unlike FullUploadListener, it neither saves the border
 * settings nor sets the image-mode limit.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Startet die Prüfung des Bögenclusterings.
 * 
 */
final class StartUploadListener implements ActionListener
{
    final UploadView3 owner;

    /**
     * Diese Klasse ist als innere Klasse zu behandeln.
     * 
     * @param owner Besitzendes Objekt
     */
    StartUploadListener(UploadView3 owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ev)
    {
        owner.uploadTask.fach = AppContext.currentSubject();
        owner.uploadTask.skipClustering = owner.singlePageBox.isSelected();
        // reportEnabled marks this run as a check. UploadFinishedHandler later shows the task's
        // report field as HTML.
        owner.uploadTask.reportEnabled = true;

        // Same batch rule as the full upload: without a chosen course the run is refused.
        // Otherwise any questionnaire left by an earlier run is overwritten or cleared.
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
            owner.uploadTask.questionnaire = null;
        }

        owner.uploadTask.setErrorListener(new UploadErrorHandler(this));
        owner.uploadTask.setFinishedListener(new UploadFinishedHandler(this));
        ActionRunner.queueAction(owner.uploadTask);

        
    }
}
