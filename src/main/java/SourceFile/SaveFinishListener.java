/*
 * Finish callback for a save task that asks the UploadView owning the save action to refresh its
 * upload state.
 */
package SourceFile;

final class SaveFinishListener implements Executable {
    private SaveProgressAction action;


    SaveFinishListener(SaveProgressAction action2) {
        action = action2;
    }


    @Override
    public final void execute() {
        action.owner.updateUploadState();
    }
}
