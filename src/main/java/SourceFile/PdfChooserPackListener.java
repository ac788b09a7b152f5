/*
 * Refreshes by re-packing the owning print panel's dialog after the PDF file chooser changes.
 */
package SourceFile;

final class PdfChooserPackListener implements Refreshable2
{
    private QuestionnairePrintPanel owner;

    PdfChooserPackListener(QuestionnairePrintPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void refresh()
    {
        this.owner.dialog.pack();
    }
}
