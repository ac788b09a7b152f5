/*
 * Refreshes the online status panel after a radio change only while it is enabled and the wave
 * passes isReadyForPublish, whose failure already reverts to offline with a message.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OnlineRadioListener implements ItemListener
{
    private OnlineStatusPanel panel;
    
    OnlineRadioListener(OnlineStatusPanel onlineStatusPanel)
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
        if (!OnlineStatusPanel.isReadyForPublish(panel))
        {
            return;
        }
        panel.createPartData();
    }
}
