/*
 * Background task that saves progress. It first runs a backup, then calls the saver, and only
 * after the saver returns without error deletes the project's outputs. Its progress dialog uses
 * the delayed level.
 */
package SourceFile;

import java.io.IOException;

public final class SaveProgressTask extends BackgroundTask {
    private Callback2 saver;


    public SaveProgressTask(Callback2 saver2) {
        saver = saver2;
    }


    @Override
    public final void execute() {
        BackupManager.executeBackup();
        try {
            saver.execute2();
        } catch (IOException e) {
            UploadView.logger.error("Could not move", e);
            // An IOException is logged and rethrown as a CatalogException with a localized
            // message, which stops the task before the outputs are deleted.
            throw new CatalogException(Messages.getDefaultMessage("reco.er.could.not.save.progress"), e);
        }
        ScanFolders analyseProject = AppContext.getProject();
        analyseProject.deleteOutputs();
    }


    @Override
    public final String getName() {
        return Messages.getDefaultMessage("reco.ti.save.progress");
    }


    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }
}
