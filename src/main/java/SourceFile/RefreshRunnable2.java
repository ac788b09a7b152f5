package SourceFile;

final class RefreshRunnable2 implements Runnable {
    private FileRenameHandler owner;

    RefreshRunnable2(FileRenameHandler frh) {
        this.owner = frh;
    }

    @Override
    public final void run() {
        // Runs on the event dispatch thread, queued by FileRenameHandler through invokeAndWait.
        owner.panel.refreshSelection();
    }
}
