package SourceFile;

/**
 * An update could not be fetched or installed; the message, or the cause's, is shown to the user.
 */
public final class UpdateException extends Exception {

    public UpdateException(String message) {
        super(message);
    }

    public UpdateException(String message, Throwable cause) {
        super(message, cause);
    }
}
