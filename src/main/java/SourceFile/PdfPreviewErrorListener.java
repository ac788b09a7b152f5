/*
 * On a preview task error, this releases the owning action's preview items; the message and
 * exception are not used.
 */
package SourceFile;

final class PdfPreviewErrorListener implements ErrorLogger
{
    private PreviewPdfAction owner;

    PdfPreviewErrorListener(PreviewPdfAction owner)
    {
        this.owner = owner;
    }

    @Override
    public final void logError(String message, Throwable ex)
    {
        Application.releaseParticipants(owner.previewItems);
    }
}
