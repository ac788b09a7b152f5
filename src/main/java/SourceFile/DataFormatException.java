package SourceFile;

/**
 * A data file holds an entry in a form that is not understood.
 */
public class DataFormatException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public DataFormatException(String message) {
        super(message);
    }
}
