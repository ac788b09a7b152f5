/*
 * Checked exception carrying a message together with its underlying cause.
 */
package SourceFile;

public final class WrappedClientException extends Exception {

    public WrappedClientException(final String messageParam,
            final Throwable throwableParam) {
        super(messageParam, throwableParam);
    }
}
