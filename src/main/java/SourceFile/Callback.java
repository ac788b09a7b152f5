package SourceFile;

import org.apache.log4j.Logger;

/**
 * Error sink that receives both a readable message and the underlying cause.
 */
public interface Callback extends ErrorLogger {

    /**
     * Reports an error message and its cause. It is up to the implementation what to do next.
     * Without an override the error is logged.
     */
    default void logError(String message, Throwable cause) {
        Logger.getLogger(getClass()).error(message, cause);
    }

    /**
     * Change notification of list models such as PqListModel; error sinks ignore it.
     */
    default void onChange() {
    }
}
