/*
 * Error listener for the open action that only clears the blocking message; the message text and
 * the exception are ignored.
 */
package SourceFile;

final class DistilleErrorListener implements ErrorLogger {

    private DataDistilleAction owner;

    DistilleErrorListener(DataDistilleAction dataDistilleAction) {
        owner = dataDistilleAction;
    }

    public final void logError(String message, Throwable e) {
        AppContext.setBlockingMessage((String) null);
    }
}
