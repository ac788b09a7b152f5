/*
 * Reacts to a failed update. It shows the update task's message if there is one, then marks the
 * update as finished and wakes threads waiting on the main object.
 */
package SourceFile;

import de.talvano.zensus.gui.Main;

import javax.swing.JOptionPane;

/**
 * Handler, fuer den Fall, dass das update fehlschlaegt.
 */
public final class UpdateFailureHandler implements ErrorLogger {

    private UpdateCheckDialogTask updateInfo;

    private Main main;

    /**
     * Konstruktor.
     */
    public UpdateFailureHandler(Main main, UpdateCheckDialogTask updateInfo) {
        this.main = main;
        this.updateInfo = updateInfo;
    }

    /**
     * {@inheritDoc}
     */
    @Override public void logError(String additionalMessage, Throwable exception) {
        String message2;
        message2 = updateInfo.message;
        if (message2 != null) {
            JOptionPane.showMessageDialog(null, Messages.getDefaultMessage("main.er.update.not.loaded", message2));
        }
        // The finished flag is set before the waiters are woken, and notifyAll must hold main's
        // monitor.
        Main.setUpdateFinished(main, true);
        synchronized (main) {
            main.notifyAll();
        }
    }
}
