/*
 * Saves the window's database as a zipped file in one of three modes. A manual save writes to the
 * window's file, an autosave writes to a .bak backup, and a suffix creates a timestamped copy
 * beside the file or in a subdirectory. execute has the DBMS back up into a temporary directory,
 * zips those files through writeBackup and always deletes the temporary directory. The flags
 * skipNext and backupPending are set by other code, such as the quit action, to steer only the
 * next run. A CatalogException is rewrapped with a message naming the kind of save.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.Main;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;

final class SaveTask extends BackgroundTask {
    
	private AbstractFileDbWindow owner;
	private boolean autoSave;
	private String copySuffix;
    /**
     * When set, the next run in non-copy mode deletes the existing backup file and returns without
     * saving, then resets the flag.
     */
    boolean skipNext;
    /**
     * When set, the backup path is the unnamed file in the data directory even if a file exists;
     * that file is deleted before saving and the flag is cleared.
     */
    boolean backupPending;
    private String subdirectory;

	public SaveTask(AbstractFileDbWindow owner) {
		this(owner, false);
	}

    public SaveTask(AbstractFileDbWindow owner, String suffix, String subdirectory) {
		this(owner, false, suffix, subdirectory);
	}

	public SaveTask(AbstractFileDbWindow owner, boolean autoSave) {
		this(owner, autoSave, null, null);
	}

    /**
     * A non-null suffix selects copy mode, and subdirectory is only read in that mode.
     */
    private SaveTask(AbstractFileDbWindow owner, boolean autoSave, String suffix, String subdirectory) {
		this.owner = owner;
		this.autoSave = autoSave;
		this.copySuffix = suffix;
        this.subdirectory = subdirectory;
    }

    @Override
    @SneakyThrows
    public final void execute() {

		try {

		// A manual save with no file and no pending skip has nothing to write; with skipNext set
		// it goes on, so the stale backup can still be deleted.
		if (!autoSave && owner.file == null && !skipNext) {

			AbstractFileDbWindow.logger
					.error("no file for saving");

			return;
		}

        File backupFile;

        if (copySuffix == null) {

            // For example, with the file /docs/report.db the backup is /docs/report.db.bak;
            // without a file it is the unnamed file plus the extension plus ".bak" in the data
            // directory.
            if (owner.file == null || backupPending) {
                backupFile = new File(AppPaths.getDataDirectory(), BackupManager.unnamedFileName + "."
                        + owner.getFileExtension() + ".bak");
            } else if (!owner.file.getParentFile().exists()) {

                // The file's folder has vanished, so the file reference is cleared and the title
                // refreshed before returning without saving.
                UiFactory.showError(Messages.getDefaultMessage("generic.er.savedir.notfound",
                        owner.file.getParentFile().getAbsolutePath()));

                owner.file = null;
                owner.updateTitle(owner.currentItem == null ? "" : owner.currentItem.getTitle());
                return;

            } else {

                backupFile = new File(owner.file.getAbsolutePath() + ".bak");
            }

            // A skip and a pending backup both first remove the old .bak; only a skip stops here.
            if (skipNext || backupPending) {

                if (backupFile.exists()) {
                    if (!backupFile.delete()) {//NOPMD
                        AbstractFileDbWindow.logger.error("Could not delete backup file.");
                    }
                }

                if (skipNext) {
                    skipNext = false;
                    return;
                }

                backupPending = false;
            }
        } else {

            if (owner.file == null) {
                AbstractFileDbWindow.logger.error("Could not save copy. Original has not been saved yet.");
                return;
            }

            // For example, report.db with the suffix "pre" becomes report-<timestamp>-pre.db, with
            // the timestamp from Stuff.formatTimestamp; a name that does not end in the extension
            // stays as it is.
            String newName = owner.file.getName().replaceFirst("\\." + owner.getFileExtension() + "$", MessageFormat.format("-{0}-{1}.{2}",
                    Stuff.formatTimestamp(new Date()), copySuffix, owner.getFileExtension()));

            File newLocation = owner.file.getParentFile();

            if (subdirectory != null) {

                newLocation = new File(owner.file.getParent(), subdirectory);

                // If the subdirectory cannot be created, the copy goes into the original file's
                // folder instead.
                if (!newLocation.isDirectory()) {
                    if (!newLocation.mkdirs()) {
                        AbstractFileDbWindow.logger.error("Could not create subdirectory.");
                        newLocation = owner.file.getParentFile();
                    }
                }

            }

            backupFile = new File(newLocation, newName);
        }

		File tmpDir;

		try {
			tmpDir = Initializer.createTempDir("backup", false);
		} catch (IOException e) {
            AbstractFileDbWindow.logger.error("Could not create backup dir", e);
			return;
		}

		try {

			String tmpDirAbsolutePath = tmpDir.getAbsolutePath();

			// Separators become forward slashes and a slash is added only if the path does not
			// already end in one, e.g. C:\Temp\b1 becomes C:/Temp/b1/, so the backup target reads
			// as a directory.
			tmpDirAbsolutePath = tmpDirAbsolutePath.replaceAll(
					Pattern.quote(FileChooserField.fileSeparator), "/");

			tmpDirAbsolutePath = tmpDirAbsolutePath.replaceFirst("[^/]$",
					"$0/");

            // Only manual saves report progress and defragment first; autosaves go straight to the
            // backup statement.
            if (!autoSave) {

                fireProgress(30, Messages.getDefaultMessage("generic.saving.file"), Messages
                        .getDefaultMessage("generic.checking.data"));

                // führt einen defrag durch
                Initializer.getDbmsHolder()
                        .execute("CHECKPOINT DEFRAG");

                Initializer.getDbmsHolder()
                        .execute(
                                "BACKUP DATABASE TO '" + tmpDirAbsolutePath
                                        + "' BLOCKING AS FILES");

                // A normal save records the file as last opened and clears last.backup.file, while
                // the autosave branch stores its backup path there instead.
                if (copySuffix == null) {
                    Initializer.addLastOpenFile(owner.getMetadata(), owner.file.getAbsolutePath());
                    AppPreferences.setProperty("last.backup.file", null, true);
                }

			} else {

                Initializer.getDbmsHolder()
                        .execute(
                                "BACKUP DATABASE TO '" + tmpDirAbsolutePath
                                        + "' BLOCKING AS FILES");

                AppPreferences.setProperty("last.backup.file", backupFile.getAbsolutePath(), true);
			}

			// A copy leaves the window's file state alone; other saves pass the fresh dump to
			// fileChanged before it is deleted.
			if (copySuffix == null) {
				owner.fileChanged(tmpDir);
			}

			File[] list = tmpDir.listFiles();

			if (list != null) {

				if (autoSave) {

					writeBackup(backupFile, list);

                    MessageBus.reportInfo(Messages.getDefaultMessage("filedb.in.autosaved"));

                } else if (copySuffix == null) {

					fireProgress(60, Messages.getDefaultMessage("generic.saving.file"), Messages
							.getDefaultMessage("generic.compress.data"));

					// The real file is written before the .bak is removed, so a failure while
					// zipping leaves the backup in place.
					writeBackup(owner.file, list);

                    if (backupFile.exists()) {
                        if (!backupFile.delete()) {
                            AbstractFileDbWindow.logger.error("Could not delete backup file.");
                        }
                    }

					fireProgress(90, Messages.getDefaultMessage("generic.saving.file"), Messages
							.getDefaultMessage("generic.writing"));

                    MessageBus.reportInfo(Messages.getDefaultMessage("filedb.in.saved.file", owner.file.getAbsolutePath()));

					// The document counts as unmodified only after a successful manual save; the
					// root pane properties are updated to match.
					Main.setSetting(Main.documentModifiedKey, Boolean.FALSE);

					AppContext.getMainWindow().getRootPane()
							.putClientProperty("Window.documentModified", Boolean.FALSE);

					AppContext.getMainWindow().getRootPane()
							.putClientProperty("Window.documentFile", owner.file);

				} else {
                    writeBackup(backupFile, list);
                }
			}

		} finally {

			// Reached on every path after the temporary directory exists, including exceptions, so
			// the dump never outlives the run.
			try {
				FileUtils.deleteDirectory(tmpDir);
			} catch (IOException e) {
				AbstractFileDbWindow.logger.error("While deleting tmpDir", e);
			}
		}

		} catch (CatalogException e) {

			// Autosaves rethrow as CatalogException and other saves as DetailedException2, each
			// with a message naming the kind of save and the cause's text.
			if (autoSave) {

				throw new CatalogException(Messages
						.getDefaultMessage("filedb.er.could.not.save", Messages
								.getDefaultMessage("filedb.er.could.not.save.automatic.save"),
								e.getLocalizedMessage()), e);
			}

			throw new DetailedException2(Messages
					.getDefaultMessage("filedb.er.could.not.save", Messages
							.getDefaultMessage("filedb.er.could.not.save.manual.save"), e
							.getLocalizedMessage()), e);
		}
	}

    /**
     * Zips into a temporary file with the target's extension and moves it onto the target. If
     * creating, zipping or moving fails, the temporary file is removed and the files are zipped
     * straight into the target, and exceptions from that step are not caught here.
     */
    private void writeBackup(File target, File[] list) {

        File zipFile = null;

        try {

            zipFile = Initializer.createTempFile("data", FileChooserField.getExtension(target), false);

            Stuff.zipFiles(zipFile, list, this);

            if (Stuff.moveFile(zipFile, target)) {
                return;
            }

        } catch (IOException | CatalogException ignore) {
            // Fallback: direkt in die Zieldatei schreiben
        }

        if (zipFile != null) {
            try {
                FileUtils.forceDelete(zipFile);
            } catch (IOException e) {
                AbstractFileDbWindow.logger.error("", e);
            }
        }

        Stuff.zipFiles(target, list, this);
    }

    @Override
    public final String getName() {

    	// The task name comes from the owning window.
    	return owner.getSaveTaskName();
    }

	@Override
	public final int progressDialogLevel() {
		
		// A delayed dialog for autosaves, a single one for every other save.
		if (autoSave) {
			return PROGRESS_DIALOG_LEVEL_DELAYED;
		}
		
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
}
