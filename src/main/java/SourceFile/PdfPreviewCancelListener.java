/*
 * When a preview export is canceled, this releases the preview items created by the owning
 * PreviewPdfAction; the message is ignored.
 */
package SourceFile;

import de.talvano.common.actions.CancelListener;

final class PdfPreviewCancelListener implements CancelListener
{
    private PreviewPdfAction owner;

    PdfPreviewCancelListener(PreviewPdfAction owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionCanceled(String message)
    {
        Application.releaseParticipants(owner.previewItems);
    }
}
