/*
 * Error listener that brings the web server buttons up to date after a task fails.
 */
package SourceFile;

/**
 * Listener, der nach einem Fehler die Schaltflächen aktualisiert
 */
final class WebserverErrorListener implements ErrorLogger
{
    private WebserverPanel panel;

    // ----------------------------------------------------------------------
    WebserverErrorListener(final WebserverPanel webserverPanel)
    {
        panel = webserverPanel;
    }

    // ----------------------------------------------------------------------
    @Override
    public final void logError(final String string, final Throwable throwable)
    {
        // Message and throwable are not used here; the tasks log the error themselves.
        panel.updateButtonStates();
    }

}
