package SourceFile;

final class PrintPreviewListener implements CompletionListener
{
    private KlausurView view = null;

    PrintPreviewListener( final KlausurView view )
    {
        this.view = view;
    }

    @Override
    public final void refresh()
    {
        // Passes a null target, whereas the sample solution print passes a save-file
        // DirectoryItem.
        final PrintPdfAction action = new PrintPdfAction( this.view.regularPreview.printPanel, null,
                                                                          PrintPdfAction.PREVIEW_MESSAGES );

        action.run( null );
    }
}
