/*
 * Action listener that, on each action event, has the held ShortLinkChecks apply the fixed
 * password and then update the expiry, in that order.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener für das Speichern des Zugangskennworts
 */
final class FixedPasswordSaveListener implements ActionListener
{
    /**
     * Set once by the constructor and used on every event.
     */
    private ShortLinkChecks checks;

    // ----------------------------------------------------------------------
    FixedPasswordSaveListener(final ShortLinkChecks viewPanel)
    {
        checks = viewPanel;
    }

    // ----------------------------------------------------------------------
    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        checks.applyFixedPassword();
        checks.updateExpiry();
    }

}
