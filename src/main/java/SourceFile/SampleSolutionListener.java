/*
 * On completion, previews the view's sample solution print panel as a PDF with a save target. The
 * target is built from save-file mode, the pdf extension, a fixed key string, a localized file
 * name and the application's default dialog helper.
 */
package SourceFile;

final class SampleSolutionListener implements CompletionListener
{
    private KlausurView view = null;

    SampleSolutionListener( final KlausurView view )
    {
        this.view = view;
    }

    @Override
    public final void refresh()
    {
        final String filename = "klaus.save.klausur.samplesolution";
        final String samplePdf = Messages.getDefaultMessage( "klausurview.de.samplesol.filename",
                                                                       new Object[0] );
        final DirectoryItem target = new DirectoryItem( FileChooserMode.SAVE_FILE, "pdf", filename, samplePdf,
                                                                  Application.getDefaultDialogHelper() );

        final PreviewPdfAction action = new PreviewPdfAction( this.view.sampleSolutionPreview.printPanel, target,
                                                                          PreviewPdfAction.SOLUTION_MESSAGES );
        // PrintPreviewListener starts its action with execute, but this one calls run.
        action.run( null );
    }
}
