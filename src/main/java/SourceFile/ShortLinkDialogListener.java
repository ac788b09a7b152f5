/*
 * Shows the panel's short link dialog, whose shortLink field createPartData last set, null when no
 * short link exists yet.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShortLinkDialogListener implements ActionListener
{
    private OnlineStatusPanel panel;
    
    ShortLinkDialogListener(OnlineStatusPanel onlineStatusPanel)
    {
        panel = onlineStatusPanel;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        panel.shortLinkDialog.setVisible(true);
    }
}
