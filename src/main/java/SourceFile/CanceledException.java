package SourceFile;

/**
 * The user cancelled a running task.
 */
public class CanceledException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CanceledException(String message) {
        super(message);
    }
}
