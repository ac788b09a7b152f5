/*
 * Runs when a preview export finishes and releases the preview items that the owning action
 * created.
 */
package SourceFile;

final class PreviewDoneListener implements Executable
{
    private PreviewPdfAction owner;

    PreviewDoneListener(PreviewPdfAction owner)
    {
        this.owner = owner;
    }

    @Override
    public final void execute()
    {
        Application.releaseParticipants(owner.previewItems);
    }
}
