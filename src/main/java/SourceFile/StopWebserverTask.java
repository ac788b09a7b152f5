/*
 * Background task that stops the web server and logs any failure before rethrowing it wrapped in a
 * RuntimeException.
 */
package SourceFile;

/**
 * Thread-Task zum Beenden des Webservers
 */
final class StopWebserverTask extends BackgroundTask
{
    // ----------------------------------------------------------------------
    @Override
    public final int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    // ----------------------------------------------------------------------
    @Override
    public final String getName()
    {
        return "Webserver beenden";
    }

    // ----------------------------------------------------------------------
    @Override
    public final void execute()
    {
        try
        {
            fireProgress(75, "Webserver", "Beende...");
            WebServer.stop();
        }
        catch (final Exception e1)
        {
            WebserverPanel.LOGGER.error("Could not stop web server", e1);
            // Rethrowing lets the failure leave execute, unlike the start task, which handles its
            // own errors without rethrowing.
            throw new RuntimeException("Konnte den Webserver nicht beenden.", e1);
        }
    }

}
