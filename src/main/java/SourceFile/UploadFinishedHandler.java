package SourceFile;

/**
 * Zeigt Report an.
 * 
 */
final class UploadFinishedHandler implements Executable
{
    private StartUploadListener parent;

    /**
     * Diese Klasse ist als innere Klasse zu behandeln.
     * 
     * @param parent
     *            Auslösender Listener
     */
    UploadFinishedHandler(StartUploadListener parent)
    {
        this.parent = parent;
    }

    @Override
    public final void execute()
    {
        String title = "Prüfe Clustering";
        // The report is available because StartUploadListener enabled reporting. It is shown as
        // HTML.
        String message = parent.owner.uploadTask.report;
        UiFactory.showHtmlDialog(title, message);
    }
}
