/*
 * Background task that rewrites the lock file with one line holding the lock's expiry time in
 * epoch milliseconds, which is now plus the given minutes. A write failure is logged and rethrown
 * as a CatalogException with a localized message. The progress dialog uses the delayed level.
 */
package SourceFile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

final class LockFileUpdater
        extends BackgroundTask {
    private int durationMinutes;

    private File lockFile;

    LockFileUpdater(File lockFile, int durationMinutes) {
        super();
        this.lockFile = lockFile;
        this.durationMinutes = durationMinutes;
    }

    @Override
    public final String getName() {
        return Messages.getDefaultMessage("lockfile.ti.saving.lock");
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

    @Override
    public final void execute() {
        try (FileWriter fileWriter = new FileWriter(lockFile)) {
            // Write the time at which the lock expires
            long lockTimeMillis = System.currentTimeMillis() + durationMinutes * 60 * 1000;
            fileWriter.write(lockTimeMillis + "\n");
        } catch (IOException e) {
            LockFileManager.log.error("", e);
            throw new CatalogException(Messages.getDefaultMessage("lockfile.er.could.not.update.lock"), e);
        }
    }
}
