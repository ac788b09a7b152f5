package SourceFile;

import de.talvano.common.gui.AbstractDialog;

/**
 * Creates a new evaluation through a dialog. The listeners are told once an evaluation has been
 * created. AppContext hands out an implementation where the edition can create evaluations.
 */
public interface EvaluationCreator {

    /**
     * The text shown above the creation form, e.g. why an evaluation has to be created.
     */
    void setInfoText(String text);

    void addListener(Refreshable2 listener);

    /**
     * The dialog that asks for the new evaluation's data.
     */
    AbstractDialog getAction();

    /**
     * A new dialog that asks for the new evaluation's data.
     */
    AbstractDialog createAction();

    /**
     * The task that creates the evaluation from the entered data; its result is the new
     * evaluation.
     */
    AsyncTask createFinishTask();
}
