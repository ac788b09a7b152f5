/*
 * Button listener that runs the token mail dialog of its ShortLinkChecks view through
 * ActionRunner.execute.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener für das Versenden der Zugangsdaten per E-Mail
 */
final class MailKeysListener implements ActionListener
{
    private ShortLinkChecks checks;

    // ----------------------------------------------------------------------
    MailKeysListener(final ShortLinkChecks checkCreator)
    {
        checks = checkCreator;
    }

    // ----------------------------------------------------------------------
    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        // Reads sendDialog at click time; ShortLinkChecks.createContent assigns it before adding
        // this listener.
        ActionRunner.execute(checks.sendDialog);
    }
}
