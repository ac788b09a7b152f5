/*
 * Unchecked exception type whose four constructors hand a message, a cause, both, or nothing
 * straight to RuntimeException.
 */
package SourceFile;

/** Unchecked application exception carrying a message. */
public class AppException extends RuntimeException {
    public AppException(String msg) {
        super(msg);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }

    public AppException(Throwable cause) {
        super(cause);
    }

    public AppException() {
    }
}
