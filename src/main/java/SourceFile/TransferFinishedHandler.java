package SourceFile;

final class TransferFinishedHandler implements Executable
{
    private TransferView parent;

    /**
     * Diese Klasse ist als innere Klasse zu behandeln.
     * 
     * @param parent
     *            Besitzende Sicht
     */
    TransferFinishedHandler(TransferView parent)
    {
        this.parent = parent;
    }

    @Override
    public final void execute()
    {
        // Once the transfer finishes, the user is sent back to the start view.
        AppContext.gotoStart();
    }
}
