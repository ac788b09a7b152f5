/*
 * Holds one shared AutoSaveThread in a static field and lets the rest of the program start, pause,
 * resume, stop and trigger it. It also finds an existing backup file next to a saved file or in
 * the data directory. startBackup must run before interruptBackup, suspendBackup, resumeBackup or
 * executeBackup, because those read the field without a null check; only disableAutoBackup allows
 * a missing thread. Pausing only sets a flag, while resuming also notifies AutoSaveThread.lock so
 * a thread waiting on it can go on.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public final class BackupManager
{
    /**
     * Replaced on every startBackup call; the thread it held before is not stopped here.
     */
    private static AutoSaveThread backupThread;
    public static final String unnamedFileName = Messages.getDefaultMessage("backup.unnamed.file");

    public static void startBackup(BackgroundTask target, int intervalMinutes)
    {
        backupThread = new AutoSaveThread(target, intervalMinutes);
        // With an interval of zero or less the thread is still started, but with running false.
        backupThread.running = (intervalMinutes > 0);
        backupThread.start();
    }

    /**
     * Returns the ".bak" file only if it exists and the user agrees to open it, otherwise null.
     * For "a.csv" the candidate is "a.csv.bak" in the same folder; with no file and type "csv" it
     * is the unnamed name plus ".csv.bak" in the data directory.
     */
    public static File createBackupFile(File originalFile, String fileType)
    {
        String backupType = "bak";
        File backupFile;

        if(originalFile != null)
        {
            File origPath = originalFile.getParentFile();
            backupFile = new File(origPath, originalFile.getName() + "." + backupType);
        }
        else
        {
            File dataDir = AppPaths.getDataDirectory();
            backupFile = new File(dataDir, unnamedFileName + "." + fileType + "." + backupType);
        }

        // see if there already is such a backup file
        if(backupFile.exists())
        {
            // ask user whether to open it
            String title = Messages.getDefaultMessage("backup.ti.open.backup");
            String msg = Messages.getDefaultMessage("bakckup.qu.open.backup",
                    backupFile.getName(), Stuff.formatFileSize(backupFile.length()), Stuff.formatDate(new Date(backupFile.lastModified())));
            boolean start = JOptionPane.showConfirmDialog(AppFrames.getMainFrame(),
                    new JLabel(msg), title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;


            if(start)
                return backupFile;
            else
                return null;
        }
        else
            return null;
    }

    public static void interruptBackup()
    {
        backupThread.interrupt();
    }

    public static void suspendBackup()
    {
        if(backupThread.paused)
            return;
    
        backupThread.paused = true;
        MessageBus.reportInfo(Messages.getDefaultMessage("backup.in.suspended"));
    }

    public static void resumeBackup()
    {
        // Nothing happens when the thread is not paused or its interval is below one minute.
        if(!backupThread.paused || backupThread.intervalMinutes < 1)
            return;

        backupThread.paused = false;
        // notify must be called while holding the lock's monitor, or Java throws
        // IllegalMonitorStateException.
        synchronized(AutoSaveThread.lock)
        {
            AutoSaveThread.lock.notify();
        }

        MessageBus.reportInfo(Messages.getDefaultMessage("backup.in.restarted"));
    }

    public static void executeBackup()
    {
        backupThread.target.execute();
    }

    public static void disableAutoBackup()
    {
        if(backupThread != null)
            backupThread.running = false;
    }
}
