package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

/**
 * A dialog whose input is processed by a task it creates; the task reports problems back to the
 * dialog, which shows them.
 */
public interface ValidatingDialog {

    /** The task that processes the dialog's input. */
    AsyncTask createTask();

    /** Shows why the input could not be processed; null clears the message. */
    void setErrorMessage(String errorMessage);

    /** The dialog itself, to show, close or position the task's messages over. */
    ZensusDialog getDialog();
}
