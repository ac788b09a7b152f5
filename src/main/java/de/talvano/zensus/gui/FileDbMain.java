/*
 * Runs the desktop application against a single-file database: the document on disk is a zip
 * archive that is unpacked into a temporary directory, and an embedded HSQLDB runs on the files
 * there. getDefaultDbSettings chooses the archive from the command line or from a startup dialog.
 * openDatabase then takes a lock file, may switch to a backup, unzips the archive and returns the
 * settings built by createConnection. After a schema update, onUpdateFinished packs the directory
 * back into the archive and reopens it. dbFile, dataDir, fileOpened and the inherited expertMode
 * carry state between these steps, and failures end the process with exit status 1.
 */
package de.talvano.zensus.gui;

import SourceFile.AppModule;
import SourceFile.AppContext;
import SourceFile.AppException;
import SourceFile.AreaRole;
import SourceFile.BackupManager;
import SourceFile.DialogUtils;
import SourceFile.FileChooserMode;
import SourceFile.ClientType;
import SourceFile.DatabaseSettings;
import SourceFile.Database;
import SourceFile.SqlDialect;
import SourceFile.ZensusApplication;
import SourceFile.Evaluation;
import SourceFile.FileChooserField;
import SourceFile.FileNames;
import SourceFile.FileSettingField;
import SourceFile.LockFileManager;
import SourceFile.Messages;
import SourceFile.ProgressRunner;
import SourceFile.SelectionDialog;
import SourceFile.Subject;
import SourceFile.User;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

@SuppressWarnings("StaticVariableUsedBeforeInitialization")
public abstract class FileDbMain extends Main {
	private static final Logger log = Logger.getLogger(FileDbMain.class);

	/**
	 * The archive on disk. openDatabase may swap it for a backup, trim a backup suffix from it, or
	 * set it to null for an unnamed backup.
	 */
	@NonNls protected File dbFile;
	/**
	 * Temporary directory from prepareDataDir that holds the unpacked database; createConnection
	 * builds the JDBC URL inside it.
	 */
	@NonNls protected File dataDir;
	// was a file really opened or just canceled?
	private boolean fileOpened = false;

	@Override
	protected final boolean usesGui() {
		return fileOpened;
	}

	/**
	 * Keys the recent-file history read by chooseDatabaseFile and written by openDatabase.
	 */
	public abstract int getStorageId();

	@Override
	public final ClientType getServerConnector() {
		return ClientType.NONE;
	}

	@Override
	protected final boolean canCreateEvaluation() {
		return false;
	}

	@Override
	@NonNls protected abstract String[] getUpdateSources();

	@NonNls
	protected abstract String getDatabaseFileName();

	/** The module the edition is built from; only editions built from a module have one. */
	public AppModule createAppModule() {
		throw new UnsupportedOperationException(getClass().getName() + " is not built from a module");
	}

	protected abstract SelectionDialog createStartupDialog();

	/**
	 * Its result is used as the user name that getInitialUser looks up.
	 */
	protected abstract String connectToServer();

	/**
	 * getDefaultDbSettings treats the returned list as the accepted file extensions for
	 * command-line arguments.
	 */
	protected abstract List showServerLogin();

	/**
	 * The returned string is passed to FileSettingField, BackupManager.createBackupFile and
	 * Initializer.createTempDirectory.
	 */
	public abstract String showMainWindow();


	@Override
	protected AppContext createApplicationWindow(User user, boolean x, AreaRole defaultRole) {
		return null;
	}

	@Override
	protected final boolean isMultiAreaAllowed() {
		return false;
	}

	@Override
	protected void onDbConnected(Database dbms) {
		// settings for the embedded HSQLDB file database
		dbms.runUpdate2("SET DATABASE TRANSACTION CONTROL MVLOCKS");
		dbms.runUpdate2("SET DATABASE TRANSACTION ROLLBACK ON CONFLICT TRUE");
		dbms.runUpdate2("SET DATABASE EVENT LOG SQL LEVEL 3");
		dbms.runUpdate2("SET FILES CACHE SIZE 60000");
		dbms.runUpdate2("SET FILES CACHE ROWS 60000");
	}

	@Override
	protected final boolean requiresLogin() {
		return false;
	}

	protected void checkOnlineUpdate() {
	}

	@Override
	protected final Evaluation getEvaluationFor(Subject area, AreaRole defaultRole) {
		return Evaluation.getById(1);
	}

	@Override
	public final Subject getArea() {
		return Subject.getById(ZensusApplication.defaultSessionId);
	}

	@Override
	protected final User getInitialUser() {
		return User.findByName(connectToServer());
	}

	@Override
	public final boolean hasPermission(AreaRole role) {
		return false;
	}

	@Override
	protected final List getAreasForUser(User user) {
		// Every user gets the same one-element list holding the root subject.
		Vector areas;

		(areas = new Vector(1)).add(Subject.getRoot());

		return areas;
	}

	@Override
	protected final String getDbProgressMessage() {
		return Messages.getDefaultMessage("filedb.pr.opening.file");
	}

	@Override
	protected final String formatConnectFailure(String message) {
		return Messages.getDefaultMessage("filedb.er.could.not.read");
	}

	@Override
	protected final String getVersionTooOldMessage() {
		return Messages.getDefaultMessage("filedb.er.version.too.old");
	}

	@Override
	protected final String getUpdateCanceledMessage() {
		return Messages.getDefaultMessage("filedb.er.cannot.open");
	}

	@Override
	protected final String getUpdateFailedMessage(Exception e) {
		return Messages.getDefaultMessage("filedb.er.could.not.update");
	}

	@Override
	protected final String getSchemaUpdatedMessage(int assumedSchema, int newSchema, int oldSchema, int dbSchema) {
		// Schema values below 116 give an empty string and others give null. For example, 100
		// yields "" and 120 yields null.
		if (assumedSchema < 116) {
			return "";
		} else {
			return null;
		}
	}

	@Override
	protected final boolean continuesAfterUpdate() {
		return false;
	}

	/**
	 * SHUTDOWN COMPACT runs first so the database files are closed before they are listed and
	 * handed to Stuff.zip with dbFile. The lock is released before openDatabase, which acquires it
	 * again.
	 */
	@Override
	protected final void onUpdateFinished() {
		String[] fileNames;
		File[] files;

		Initializer.getDbmsHolder().runUpdate2("SHUTDOWN COMPACT");

		// Only the top-level entries of dataDir are listed; their bare names go in a parallel
		// array for the archive entries.
		files = dataDir.listFiles();

		fileNames = new String[files.length];

		for (int i = 0; i < files.length; i++) {
			fileNames[i] = files[i].getName();
		}

		try {
			Stuff.zip(dbFile, files, fileNames, null);
		} catch (AppException e) {
			log.error("", e);
			DialogUtils.showMessage(Messages.getDefaultMessage("filedb.er.could.not.update") + "\n" + Messages.getDefaultMessage("filedb.er.program.will.exit.now"));
			// The return keeps the lock release and the reopen from running after a failed zip.
			AppContext.exit(1);
			return;
		}

		LockFileManager.release();

		// Reopening with false lets openDatabase create a backup of the freshly written archive
		// again.
		connectDatabase(openDatabase(false));
	}

	protected final void deleteDataDir() {
		// Tolerates a null directory; a failed delete is only logged.
		if (dataDir != null) {
			try {
				FileUtils.deleteDirectory(dataDir);
			} catch (IOException e) {
				log.error("Could not delete data dir", e);
			}
		}
	}

	@Override
	protected final DatabaseSettings getDefaultDbSettings() {
		String expertFileName;

		// Set before any HSQLDB connection so the engine keeps its logging configuration.
		System.setProperty("hsqldb.reconfig_logging", "false");
		// produce less verbose logging (warn instead of info)
		Logger.getLogger("hsqldb.db").setLevel(Level.WARN);

		// The first argument whose extension is in the showServerLogin list and that names an
		// existing regular file wins. With args a.txt and b.ext, where only ext is listed and
		// b.ext exists, b.ext is opened.
		if (!cmdLineArgs.isEmpty()) {
			for (String arg : cmdLineArgs) {
				if ((expertFileName = arg) != null) {
					String expertFileExtension;

					if ((expertFileExtension = FileNames.extractExtension(expertFileName)) != null && showServerLogin().contains(expertFileExtension)) {
						File expertFile;

						if ((expertFile = new File(expertFileName)).exists() && expertFile.isFile()) {
							dbFile = expertFile.getAbsoluteFile();
							fileOpened = true;
							return openDatabase(false);
						}
					} else {
						log.info("given file has no valid file extension");
					}
				}
			}
		}

		SelectionDialog have;
		boolean haveExpert;

		(have = createStartupDialog()).setVisible(true);

		// Blocks on the dialog's monitor until selectedOption becomes non-negative; each wake-up,
		// including one after an interrupt, rechecks the value.
		synchronized (have) {
			while (true) {
				if (have.selectedOption >= 0) {
					break;
				}
				try {
					have.wait();
				} catch (InterruptedException ignored) {
				}
			}
		}

		// Expert mode from the dialog is copied into the shared flag that openDatabase later
		// passes to LockFileManager.acquire.
		if ((haveExpert = have.expertMode)) {
			expertMode = true;
			DialogUtils.setBusy(haveExpert);
		}

		fileOpened = true;
		// Option 0 opens the selected file with a new backup, unless the selection is
		// lastBackupFile; that case is handled below and opened with fromBackup true, so no
		// further backup is made.
		if ((have.selectedOption == 0 && (have.getSelectedFile() == null || !have.getSelectedFile().equals(have.lastBackupFile)))) {
			String startupFileName = null;

			if ((startupFileName = have.getSelectedFile()) != null) {
				dbFile = new File(startupFileName);
				return openDatabase(false);
			} else {
				JOptionPane.showMessageDialog(mainFrame, Messages.getDefaultMessage("filedb.er.could.not.find.last.file"), Messages.getDefaultMessage("generic.er.title"), JOptionPane.ERROR_MESSAGE);
				AppContext.exit(1);
				return null;
			}
		} else if (have.selectedOption == 0 && have.getSelectedFile().equals(have.lastBackupFile)) {
			String startupFileName = null;

			if ((startupFileName = have.getSelectedFile()) != null) {
				dbFile = new File(startupFileName);
				return openDatabase(true);
			} else {
				JOptionPane.showMessageDialog(mainFrame, Messages.getDefaultMessage("filedb.er.could.not.find.backup.file"), Messages.getDefaultMessage("generic.er.title"), JOptionPane.ERROR_MESSAGE);
				AppContext.exit(1);
				return null;
			}
		} else if (have.selectedOption == 2) {
			return chooseDatabaseFile();
		} else if (have.selectedOption == 1) {
			// Option 1 starts an empty database in a new temporary directory, with no archive
			// unpacked and dbFile left unchanged.
			DatabaseSettings result = null;

			try {
				prepareDataDir();
				result = createConnection();
			} catch (IOException e) {
				JOptionPane.showMessageDialog(mainFrame, Messages.getDefaultMessage("generic.could.not.create.tempfile"), Messages.getDefaultMessage("generic.er.title"), JOptionPane.ERROR_MESSAGE);
				AppContext.exit(1);
			}
			return result;
		}

		// Any other option value ends the program.
		AppContext.exit(1);
		return null;
	}

	@Override
	protected final boolean isWritable() {
		return true;
	}

	private DatabaseSettings chooseDatabaseFile() {
		FileSettingField fileNames;
		String lastOpenFile;

		fileNames = new FileSettingField(FileChooserMode.OPEN_FILE, showMainWindow(), null);

		// Starts the chooser in the folder of the last file opened under this storage id.
		if ((lastOpenFile = Initializer.getLastOpenFile(getStorageId())) != null) {
			fileNames.validateSelection(new File(lastOpenFile).getParentFile().getAbsolutePath());
		}

		try {
			// Runs the chooser on the Swing event thread and waits for it; an interruption or
			// failure is logged, and the code then falls through to the file check below.
			SwingUtilities.invokeAndWait(new ProgressRunner(this, fileNames));
		} catch (InterruptedException | InvocationTargetException e) {
			log.error("choosing file", e);
		}

		if ((dbFile = fileNames.getValidFile()) != null) {
			return openDatabase(false);
		} else {
			JOptionPane.showMessageDialog(mainFrame, Messages.getDefaultMessage("filedb.er.no.file.selected"), Messages.getDefaultMessage("generic.er.title"), JOptionPane.ERROR_MESSAGE);
			AppContext.exit(1);
			return null;
		}
	}

	private DatabaseSettings openDatabase(boolean fromBackup) {
		if (!Stuff.isValidFile(dbFile)) {
			DialogUtils.showMessage(Messages.getDefaultMessage("filedb.er.could.not.read.file", dbFile.getAbsolutePath()));
			AppContext.exit(1);
			return null;
		} else {
			String error;
			File lockFile;

			// The lock file sits in dbFile's folder and is named from
			// FileChooserField.getNameWithoutExtension(dbFile) plus .lock; a non-null result is an
			// error text, and the program exits.
			if ((error = LockFileManager.acquire((lockFile = new File(dbFile.getParentFile(), FileChooserField.getNameWithoutExtension(dbFile) + ".lock")), 5, expertMode)) != null) {
				DialogUtils.showMessage(error + "\n" + Messages.getDefaultMessage("filedb.er.program.will.exit.now"));
				AppContext.exit(1);
				return null;
			}

			if (!fromBackup) {
				File backupFile;

				// When BackupManager returns a file, that backup is opened instead and handled by
				// the fromBackup branch below.
				if ((backupFile = BackupManager.createBackupFile(dbFile, showMainWindow())) != null) {
					dbFile = backupFile;
					fromBackup = true;
				}
			}

			try {
				DatabaseSettings proceedStartup;

				// The temporary directory exists before proceedStartup runs. A non-null result
				// from that hook is returned at once, skipping the unzip, the backup naming and
				// the recent-file entry.
				prepareDataDir();
				if ((proceedStartup = proceedStartup()) != null) {
					return proceedStartup;
				}
				Stuff.unzipTo(dbFile, dataDir);
				checkOnlineUpdate();
			} catch (IOException e) {
				log.error("not unzippable", e);
				// The partly filled directory is deleted before exit.
				JOptionPane.showMessageDialog(mainFrame, Messages.getDefaultMessage("generic.er.could.not.load"), Messages.getDefaultMessage("generic.er.title"), JOptionPane.ERROR_MESSAGE);
				deleteDataDir();
				AppContext.exit(1);
				return null;
			}

			// when a nameless backup file was restored the document is opened in unsaved state
			if (fromBackup) {
				// A named backup is mapped back to its document by cutting the last extension, so
				// report.zip.bak becomes report.zip; an unnamed one leaves no file, and either way
				// the document is marked modified.
				if (!dbFile.getName().startsWith(BackupManager.unnamedFileName)) {
					String filePath = dbFile.getAbsolutePath();

					dbFile = new File(filePath.substring(0, filePath.lastIndexOf(".")));
				} else {
					dbFile = null;
				}
				markDocumentModified();
			}
			if (dbFile != null) {
				// add current file to recent file list (but unnamed backup files are not written to history)
				Initializer.addLastOpenFile(getStorageId(), dbFile.getAbsolutePath());
			}
		}

		return createConnection();
	}

	/**
	 * Package-level hook that returns null here; a non-null value replaces the normal
	 * unzip-and-connect path in openDatabase.
	 */
	DatabaseSettings proceedStartup() {
		return null;
	}

	final DatabaseSettings createConnection() {
		String dbURL;

		// The URL points at getDatabaseFileName inside dataDir, so for dataDir /tmp/d1 and name db
		// it is jdbc:hsqldb:file:/tmp/d1/db; the SQL dialect is derived from that URL.
		return new DatabaseSettings("filedb", "pr\u00e4fix", "Fixed File DB",
			"sa", "", dbURL = "jdbc:hsqldb:file:" + new File(dataDir, getDatabaseFileName()), "foo",
			SqlDialect.forUrl(dbURL), false);
	}

	private void prepareDataDir() throws IOException {
		// Each call makes a new temporary directory and replaces the reference in dataDir.
		dataDir = Initializer.createTempDirectory(showMainWindow());
	}
}
