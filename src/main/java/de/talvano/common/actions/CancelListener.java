package de.talvano.common.actions;

/**
 * Hears that an action or background task was cancelled instead of completed.
 */
public interface CancelListener {
    /**
     * @param cause why the action was cancelled, for a message; may be null
     */
    void actionCanceled(String cause);
}
