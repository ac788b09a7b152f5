package SourceFile;

/**
 * A value (e.g. of an indicator) could not be calculated from the data.
 */
public class CalculationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CalculationException(String message) {
        super(message);
    }
}
