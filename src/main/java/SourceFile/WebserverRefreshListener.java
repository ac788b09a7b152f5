/*
 * Finish listener that brings the web server buttons up to date after a start or stop task
 * completes.
 */
package SourceFile;

/**
 * Listener, der nach Abschluss die Schaltflächen aktualisiert
 */
final class WebserverRefreshListener implements Executable
{
    private WebserverPanel panel;

    // ----------------------------------------------------------------------
    WebserverRefreshListener(final WebserverPanel webserverPanel)
    {
        panel = webserverPanel;
    }

    // ----------------------------------------------------------------------
    @Override
    public final void execute()
    {
        // Reads WebServer.isRunning at this point, so the buttons show the state after the task
        // has finished.
        panel.updateButtonStates();
    }

}
