/*
 * Background task queued by HomePanel.switchWebserverMode to stop the webserver. It reports
 * progress at 75, stops the server and then refreshes the home panel's webserver and phase
 * buttons. Any failure is logged and rethrown as a RuntimeException with a German message.
 */
package SourceFile;

final class WebserverStopTask extends BackgroundTask {
    private HomePanel home;

    /**
     * Constructor.
     * @param home
     */
    WebserverStopTask(final HomePanel home) {
        super();
        this.home = home;
    }

    @Override
    public final int progressDialogLevel() {
        // Requests the single-level progress dialog for this task.
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    @Override
    public final String getName() {
        return "Webserver beenden";
    }

    @Override
    public final void execute() {
        try {
            this.fireProgress(75, "Webserver", "Beende...");
            WebServer.stop();

            // Reached only if stop did not throw. It makes the off button, the disabled browser
            // link and the disabled phase buttons match the stopped server.
            this.home.updateWebserverButtons();
        }
        catch (final Exception e) {
            BasePluginPanel.log.error("Could not stop web server", e);
            throw new RuntimeException("Konnte den Webserver nicht beenden.", e);
        }
    }
}
