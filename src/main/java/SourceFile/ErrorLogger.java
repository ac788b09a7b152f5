package SourceFile;

/**
 * Receives the errors of a background task or dialog: a readable message and the underlying
 * cause. SQL errors and errors sent through ErrorDispatcher are logged by LoggingErrorListener.
 */
public interface ErrorLogger {

    /**
     * Reports an error message and its cause. It is up to the implementation what to do next.
     */
    void logError(String message, Throwable cause);
}
