/*
 * Button listener that opens the text of the view's short link field in the browser.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener für das Öffnen des Kurzlinks
 */
final class OpenShortLinkListener implements ActionListener
{
    private ShortLinkChecks checks;

    // ----------------------------------------------------------------------
    OpenShortLinkListener(final ShortLinkChecks viewPanel)
    {
        checks = viewPanel;
    }

    // ----------------------------------------------------------------------
    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        // Skips the call when the field is empty, so a click before any link is shown does
        // nothing.
        if (Stuff.isNotEmpty(checks.shortLinkField.getText()))
        {
            Stuff.openInBrowser(checks.shortLinkField.getText());
        }
    }

}
