package SourceFile;

/**
 * Shows the error message of a deferred callback on the event dispatch thread.
 */
final class ErrorDialogRunnable implements Runnable {

    private final InvokeLaterCallback callback;

    ErrorDialogRunnable(InvokeLaterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        UiFactory.showErrorMessage(callback.label);
    }
}
