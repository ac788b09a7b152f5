/*
 * Drives the quit sequence of a file window once it is notified. onDone decides whether the
 * window's save task may write on its next run, based on the current file and the modified flag in
 * Main's settings. It then turns off auto backup, registers itself as the task's finished
 * listener, queues the save, queues a web server stop if needed, and releases the lock file.
 * execute marks the window's default directory for deletion when the JVM exits.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.gui.Main;

import java.io.File;

import javax.swing.JOptionPane;

class QuitAction implements Notifiable, Executable {

    final AbstractFileDbWindow fileDb;

    QuitAction(AbstractFileDbWindow fileDb) {
        this.fileDb = fileDb;
    }

    @Override
    public final void onDone() {

        // Frage, ob die Änderungen gespeichert werden sollen, wenn Änderungen vorliegen.
        // Wenn keine Datei gesetzt ist, wird gefragt ob die änderungen verworfen werden
        // sollen

        if (fileDb.file == null) {

            // With no file yet the user picks one; if the chooser leaves it null, the check
            // further down makes the save task skip.
            fileDb.file = fileDb.chooseFile(Messages.getDefaultMessage("filedbmain.quit.without.saving"),
                    Messages.getDefaultMessage("filedbmain.quit.without.saving"), true);

        } else {

            Boolean documentModified = null;

            // A missing modified flag counts as unmodified and falls through to the skip branch
            // below.
            if ((documentModified = (Boolean) Main.getSetting(Main.documentModifiedKey)) != null
                    && documentModified.equals(Boolean.TRUE)) {

                int choice = JOptionPane.showConfirmDialog(fileDb, Messages.getDefaultMessage("filedbsave.msg"),
                        Messages.getDefaultMessage("filedbsave.ti"), JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);

                // Only an explicit No sets skipNext; closing the dialog (CLOSED_OPTION) still lets
                // the save run.
                if (choice == JOptionPane.NO_OPTION) {
                    fileDb.saveTask.skipNext = true;
                }

            } else { // Da nicht gespeichert werden muss, wird der folgende Backup gar nicht
                // gemacht
                fileDb.saveTask.skipNext = true;
            }
        }

        // Without a target file the run is skipped, so SaveTask does not reach its "no file for
        // saving" error path.
        if (fileDb.file == null) {
            fileDb.saveTask.skipNext = true;
        }

        BackupManager.disableAutoBackup();

        // Registering this action as the listener lets the save task report its completion back
        // here.
        fileDb.saveTask.setFinishedListener(this);
        ActionRunner.queueAction(fileDb.saveTask);

        if (fileDb.isWebServerEnabled() && WebServer.isRunning()) {

            try {
                ActionRunner.queueAction(new StopWebServerTask(this));
            } catch (Exception e1) {
                ErrorDispatcher.notifyError(Messages.getDefaultMessage("filedb.er.could.not.stop.webserver"), e1, false,
                        null, getClass());
            }
        }

        // The lock is released as soon as both tasks are queued; this method does not wait for
        // them to finish.
        LockFileManager.release();
    }

    @Override
    public void execute() {

        // temp. Verzeichnis freigeben

        if (fileDb.defaultFile != null) {

            // deleteOnExit removes entries in reverse order of registration, so registering the
            // files before the directory lets them go first.
            File[] list = fileDb.defaultFile.listFiles();

            if (list != null) {

                for (File f : list) {
                    f.deleteOnExit();
                }
            }

            fileDb.defaultFile.deleteOnExit();
        }
    }
}
