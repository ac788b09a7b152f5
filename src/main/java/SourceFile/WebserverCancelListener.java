/*
 * Cancel listener that brings the web server buttons up to date after a task is cancelled.
 */
package SourceFile;

import de.talvano.common.actions.CancelListener;

/**
 * Listener, der nach einem Abbruch die Schaltflächen aktualisiert
 */
final class WebserverCancelListener implements CancelListener
{
    private WebserverPanel panel;

    // ----------------------------------------------------------------------
    WebserverCancelListener(final WebserverPanel webserverPanel)
    {
        panel = webserverPanel;
    }

    // ----------------------------------------------------------------------
    @Override
    public final void actionCanceled(final String text)
    {
        // The cancel text is not used; only the button states are refreshed.
        panel.updateButtonStates();
    }

}
