/*
 * Refreshes the online status panel's labels, buttons and link when a radio changes, unless the
 * panel is being filled; unlike the other two radios, no publish check runs.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OfflineRadioListener implements ItemListener
{
    private OnlineStatusPanel panel;
    
    OfflineRadioListener(OnlineStatusPanel onlineStatusPanel)
    {
        panel = onlineStatusPanel;
    }
    
    @Override
    public final void itemStateChanged(ItemEvent event)
    {
        if (!panel.enabled)
        {
            return;
        }
        panel.createPartData();
    }
}
