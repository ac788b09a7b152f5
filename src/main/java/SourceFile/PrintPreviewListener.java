/*
 * A completion callback that builds a PDF preview action for the view's regular print panel, with
 * preview messages and no target item, and runs it through execute with a null argument.
 */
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
        final PreviewPdfAction action = new PreviewPdfAction( this.view.regularPreview.printPanel, null,
                                                                          PreviewPdfAction.PREVIEW_MESSAGES );

        action.execute( null );
    }
}
