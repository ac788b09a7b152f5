/*
 * Raised when a protocol line lacks the expected prefix or cannot be read.
 */
package SourceFile;

public final class UnexpectedLineException extends Exception {

    public UnexpectedLineException(final String messageParam) {
        super(messageParam);
    }
}
