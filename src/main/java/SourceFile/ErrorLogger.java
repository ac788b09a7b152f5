package SourceFile;

/**
 * Receives the errors of a background task or dialog: a readable message and the underlying
 * cause. The SQL error logging that used to live under this name is ErrorLogger2.
 */
public interface ErrorLogger {

    /**
     * Reports an error message and its cause. It is up to the implementation what to do next.
     */
    void logError(String message, Throwable cause);
}
