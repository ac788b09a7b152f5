/*
 * Stops the web server as a background task with a single progress dialog, reporting progress 75
 * before the stop. Any failure is logged and rethrown as a RuntimeException with a localized
 * message.
 */
package SourceFile;

final class StopWebServerTask extends BackgroundTask {


    private QuitAction quitAction;

    StopWebServerTask(QuitAction quitAction) {
        this.quitAction = quitAction;
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    @Override
    public final String getName() {
        return Messages.getDefaultMessage("filedb.in.stop.webserver");
    }

    @Override
    public final void execute() {

        try {

            String msg = Messages.getDefaultMessage("filedb.in.stopping.webserver");
            fireProgress(75, msg, msg);

            WebServer.stop();

        } catch (Exception e1) {
            AbstractFileDbWindow.logger.error("Could not stop web server", e1);
            throw new RuntimeException(Messages.getDefaultMessage("filedb.er.could.not.stop.webserver"), e1);
        }

    }
}
