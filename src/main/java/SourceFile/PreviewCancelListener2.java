package SourceFile;

import de.talvano.common.actions.CancelListener;

/**
 * Releases the owner's preview items when printing is canceled or never started.
 */
final class PreviewCancelListener2 implements CancelListener
{
    private PreviewPdfAction owner;

    PreviewCancelListener2(PreviewPdfAction owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionCanceled(String message)
    {
        Application.releaseParticipants(owner.previewItems);
    }
}
