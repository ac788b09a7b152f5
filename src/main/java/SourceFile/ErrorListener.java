package SourceFile;

/**
 * Hears the errors that ErrorDispatcher hands out.
 */
public interface ErrorListener {
    /**
     * @param message   text for the user
     * @param t         the cause, may be null
     * @param userError whether the user (rather than the program) caused it
     * @param caller    the class that reported it, may be null
     * @param task      the background task it happened in, may be null
     */
    void notifyError(String message, Throwable t, boolean userError, Class caller, BackgroundTask task);

    /** The form ErrorDispatcher calls; hands on to notifyError. */
    default void onError(String message, Throwable t, boolean userError, Class caller, BackgroundTask task) {
        notifyError(message, t, userError, caller, task);
    }
}
