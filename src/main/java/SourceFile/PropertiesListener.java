/*
 * Called when the properties dialog is submitted; it refreshes the current view without reloading
 * its data.
 */
package SourceFile;

final class PropertiesListener implements Refreshable2
{
    private AbstractMainFrame mainFrame;

    PropertiesListener(final AbstractMainFrame frame)
    {
        mainFrame = frame;
    }

    @Override
    public final void refresh()
    {
        mainFrame.refreshProperties(false);
    }
}
