/*
 * Refreshes by re-packing the owning print panel's dialog, so it resizes to fit changed
 * directory-chooser content.
 */
package SourceFile;

final class DirChooserPackListener implements Refreshable2
{
    private QuestionnairePrintPanel owner;

    DirChooserPackListener(QuestionnairePrintPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void refresh()
    {
        this.owner.dialog.pack();
    }
}
