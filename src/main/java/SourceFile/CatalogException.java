package SourceFile;

/**
 * A failure of an operation that is reported to the user with its message, such as a document
 * that could not be generated, read or written.
 */
public class CatalogException extends RuntimeException {

    public CatalogException(String message) {
        super(message);
    }

    public CatalogException(Throwable cause) {
        super(cause);
    }

    public CatalogException(String message, Throwable cause) {
        super(message, cause);
    }
}
