package SourceFile;

/**
 * The selected elements are of different kinds where one kind is required.
 */
public class MixedTypeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public MixedTypeException(String message) {
        super(message);
    }
}
