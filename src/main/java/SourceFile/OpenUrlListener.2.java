package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener für das Öffnen der URL
 */
final class OpenUrlListener implements ActionListener
{
    private ShortLinkChecks checks;

    OpenUrlListener(final ShortLinkChecks viewPanel)
    {
        checks = viewPanel;
    }

    // ----------------------------------------------------------------------
    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        // Skips empty text. Only updateMode fills this field, in fixed-password mode.
        if (Stuff.isNotEmpty(checks.urlField.getText()))
        {
            Stuff.openInBrowser(checks.urlField.getText());
        }
    }

}
