package SourceFile;

/**
 * Used with invokeAndWait, so the caller waits until setVisible returns.
 */
final class ShowDialogRunnable2 implements Runnable {
    private ExamTypeDialog dialog;

    ShowDialogRunnable2(ExamTypeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.setVisible(true);
    }
}
