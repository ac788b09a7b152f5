/*
 * Re-runs the online status panel's createPartData when refreshed, updating its link field, link
 * button and date labels.
 */
package SourceFile;

final class OnlineStatusRefresher implements Refreshable2, CompletionListener
{
    private OnlineStatusPanel panel;
    
    OnlineStatusRefresher(OnlineStatusPanel onlineStatusPanel)
    {
        panel = onlineStatusPanel;
    }
    
    @Override
    public final void refresh()
    {
        panel.createPartData();
    }
}
