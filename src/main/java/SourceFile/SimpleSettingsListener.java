/*
 * Calls the owning perspective's applySimpleSettings on every action event it receives; the
 * perspective installs it as the simple settings panel's changeListener.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SimpleSettingsListener implements ActionListener
{

    SimpleSettingsListener(OnlineSettingsPerspective onlinesettingsperspective)
    {
        owner = onlinesettingsperspective;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.applySimpleSettings();
    }

    private OnlineSettingsPerspective owner;
}
