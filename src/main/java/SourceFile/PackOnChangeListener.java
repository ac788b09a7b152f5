/*
 * Repacks the owning export dialog on each refresh; the dialog installs it as its directory
 * field's change listener.
 */
package SourceFile;

final class PackOnChangeListener implements Refreshable2
{
    private RawDataExportSettingsDialog owner;

    PackOnChangeListener(RawDataExportSettingsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void refresh()
    {
        owner.pack();
    }
}
