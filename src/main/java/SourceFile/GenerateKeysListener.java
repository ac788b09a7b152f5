/*
 * Button listener that runs the token wizard of its ShortLinkChecks view through
 * ActionRunner.execute when clicked.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener für das Erzeugen der Zugangskennworte
 */
final class GenerateKeysListener implements ActionListener
{
    private ShortLinkChecks checks;

    // ----------------------------------------------------------------------
    GenerateKeysListener(final ShortLinkChecks checkCreator)
    {
        checks = checkCreator;
    }

    // ----------------------------------------------------------------------
    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        // Reads the field at click time, so the wizard must already exist;
        // ShortLinkChecks.createContent creates it before adding this listener.
        ActionRunner.execute(checks.tokenWizard);
    }

}
