/*
 * FileRenameRefreshRunnable is the Runnable that FileRenameHandler hands to invokeAndWait to
 * refresh the panel's selection on the Swing event thread.
 */
package SourceFile;

final class FileRenameRefreshRunnable implements Runnable {
    private FileRenameHandler owner;

    FileRenameRefreshRunnable(FileRenameHandler frh) {
        this.owner = frh;
    }

    @Override
    public final void run() {
        owner.panel.refreshSelection();
    }
}
