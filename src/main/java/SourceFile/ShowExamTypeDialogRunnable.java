/*
 * Runnable that makes the given exam type dialog visible each time it is run.
 */
package SourceFile;

final class ShowExamTypeDialogRunnable implements Runnable {
    private ExamTypeDialog dialog;

    ShowExamTypeDialogRunnable(ExamTypeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.setVisible(true);
    }
}
