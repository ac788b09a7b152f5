package SourceFile;

/** Unchecked application exception carrying a message. */
public final class AppException extends RuntimeException {
    /**
     * Keeps only the message; no cause is attached.
     */
    public AppException(String msg) {
        super(msg);
    }
}
