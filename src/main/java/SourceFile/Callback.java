package SourceFile;

/**
 * Error sink that receives both a readable message and the underlying cause.
 */
public interface Callback {

    /**
     * Reports an error message and its cause. It is up to the implementation what to do next.
     */
    void logError(String message, Throwable cause);
}
