/*
 * Refreshes the panel's header when run, and does nothing while the header is still null.
 */
package SourceFile;

final class RefreshRunnable implements Runnable
{
    private MainScreenPanel panel;

    RefreshRunnable(MainScreenPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void run()
    {
        if (panel.header != null)
        {
            panel.header.refresh();
        }
    }
}
