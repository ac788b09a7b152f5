package SourceFile;

/**
 * Wird aufgerufen, wenn es beim Hochladen einen Fehler gab.
 * 
 */
final class UploadErrorHandler implements ErrorLogger
{
    private StartUploadListener parent;

    /**
     * Diese Klasse ist als innere Klasse zu behandeln.
     * 
     * @param parent
     *            Auslösender Listener
     */
    UploadErrorHandler(StartUploadListener parent)
    {
        this.parent = parent;
    }

    @Override
    public final void logError(String message, Throwable t)
    {
        // The comparison is on the exact class, not instanceof. Only DetailedException2 itself is
        // suppressed, while subclasses and null throwables still show the message.
        if (t == null || !t.getClass().equals(DetailedException2.class))
        {
            UiFactory.showErrorMessage(message);
        }
    }
}
