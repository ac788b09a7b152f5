/*
 * Forwards each reported message and throwable to the shared Application.log error logger.
 */
package SourceFile;

final class ErrorLogHandler implements ErrorLogger{
    private Application owner;

    ErrorLogHandler(final Application owner) {
        this.owner = owner;
    }

    /** {@inheritDoc} */
    @Override
    public final void logError(final String message, final Throwable t) {
        Application.log.error(message, t);
    }
}
