package SourceFile;

/**
 * Something looked up by name or id was not found.
 */
public class LookupException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public LookupException(String message) {
        super(message);
    }
}
