package SourceFile;

/**
 * Checked application exception; message and cause are passed to Exception unchanged.
 */
public class AppException extends Exception {
    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }

    public AppException(Throwable cause) {
        super(cause);
    }

    /**
     * No message and no cause.
     */
    public AppException() {

    }
}
