package SourceFile;

/**
 * Wird aufgerufen, wenn es beim Hochladen einen Fehler gab.
 * 
 */
final class FullUploadErrorHandler implements ErrorLogger
{
    private FullUploadListener parent;

    /**
     * Diese Klasse ist als innere Klasse zu behandeln.
     * 
     * @param parent
     *            Auslösender Listener
     */
    FullUploadErrorHandler(FullUploadListener parent)
    {
        this.parent = parent;
    }

    @Override
    public final void logError(String message, Throwable t)
    {
        // The exact-class comparison suppresses only DetailedException2 itself. A null throwable
        // still shows the message.
        if (t == null || !t.getClass().equals(DetailedException2.class))
        {
            UiFactory.showErrorMessage(message);
        }
    }
}
