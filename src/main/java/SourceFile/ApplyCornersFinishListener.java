/*
 * Finished and error handler for the corner-apply image task, built on the panel that owns the
 * apply listener's corner panel; execute defers entirely to FileRenameHandler.
 */
package SourceFile;

final class ApplyCornersFinishListener
        extends FileRenameHandler {
    private ApplyCornersListener listener;

    ApplyCornersFinishListener(ApplyCornersListener applyCornersListener, PageWriterTask fileRenameInfo) {
        super(applyCornersListener.corners.owner, fileRenameInfo);
        this.listener = applyCornersListener;

    }

    @Override
    public final void execute() {
        super.execute();
    }
}
