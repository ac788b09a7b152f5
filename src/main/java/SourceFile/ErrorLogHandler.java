package SourceFile;

final class ErrorLogHandler implements ErrorLogger{
    private KlausApplication owner;

    ErrorLogHandler(final KlausApplication owner) {
        this.owner = owner;
    }

    /** {@inheritDoc} */
    @Override
    public final void logError(final String message, final Throwable t) {
        // Forwards message and throwable to the shared application log.
        KlausApplication.log.error(message, t);
    }
}
