/*
 * Enables the logo panel's remove button whenever the logo selector reports a change, so a newly
 * chosen logo can be removed.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LogoFieldListener
    implements ActionListener
{
    private LogoPanel panel;

    LogoFieldListener(LogoPanel root)
    {
        panel = root;
    }

    @Override
    public final void actionPerformed(ActionEvent hint) {
        panel.removeButton.setEnabled(true);
    }
}
