package SourceFile;

/**
 * A dialog whose input is processed by a task it creates; the task reports problems back to the
 * dialog, which shows them.
 */
public interface ValidatingDialog {

    /** The task that processes the dialog's input. */
    AsyncTask createTask();

    /** Shows why the input could not be processed; null clears the message. */
    void setErrorMessage(String errorMessage);
}
