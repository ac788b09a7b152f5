/*
 * After a recognition rerun, selects the owner's current file index again, selects question 0 and
 * reinitializes the project.
 */
package SourceFile;

final class ReconewFinishedListener implements Executable {

    private CorrectionPanel owner;
    private RecoNewDialog dialog;

    ReconewFinishedListener(RecoNewDialog dialog, CorrectionPanel owner) {
        this.dialog = dialog;
        this.owner = owner;
    }

    @Override
    public final void execute() {
        // dialog.owner and owner are the same panel, because RecoNewDialog passes its own owner as
        // both arguments.
        this.dialog.owner.selectFileIndex(this.dialog.owner.fileIndex);
        this.dialog.owner.selectQuestion(0, true);
        AppContext.getProject().initialize();
    }
}
