/*
 * Opens the text of the online status panel's URL field through Stuff.openUrl, but only when
 * Stuff.isUrl accepts it; otherwise the click does nothing.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenInBrowserListener implements ActionListener
{
    private OnlineStatusPanel panel;
    
    OpenInBrowserListener(OnlineStatusPanel onlineStatusPanel)
    {
        panel = onlineStatusPanel;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        if (Stuff.isUrl(panel.shortLinkField.getText()))
        {
            Stuff.openUrl(panel.shortLinkField.getText());
        }
    }
}
