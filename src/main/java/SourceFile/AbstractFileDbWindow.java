/*
 * Base for windows whose evaluation is kept in one document file. It holds the current file,
 * builds the file and expert menus, and saves through queued SaveTask instances. displayEvaluation
 * must run first, because it stores the evaluation and creates saveTask, which onSave and the save
 * listeners later queue or mark. chooseFile runs the save dialog until the user cancels or
 * confirms overwriting, and it remembers the chosen location under getLastDirKey. The input
 * directory is kept as the dir.tifdir property of the current subject. Subclasses supply the
 * extension, titles, dialogs, filter and update URLs.
 */
package SourceFile;

import de.talvano.common.MacApplication;
import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.common.gui.dialogs.ActionDialog;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.FileDbMain;
import de.talvano.zensus.gui.Main;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractFileDbWindow extends AppContext implements ScanHost {

	static final Logger logger = Logger.getLogger(AbstractFileDbWindow.class);
	/**
	 * The document being edited. It is null until a location is chosen, and the save listeners
	 * assign a newly chosen file here before the save task runs.
	 */
	protected File file;
	File defaultFile;
	/**
	 * Passed to DialogUtils.setBusy at construction and reported back by getExpertMode.
	 */
	private boolean autoSaveEnabled;
	/**
	 * Created in displayEvaluation, so it is null before an evaluation is shown; onSave and the
	 * save-as flow queue this same instance each time.
	 */
	SaveTask saveTask;
	private Evaluation database;
	/**
	 * Built on the first createProject call and reused by every later call.
	 */
	private ScanFolders settings;

	protected AbstractFileDbWindow(File file, File defaultFile, User user,
			boolean autoSaveEnabled) {
		super(user);
		this.file = file;
		this.defaultFile = defaultFile;
		this.autoSaveEnabled = autoSaveEnabled;

		DialogUtils.setBusy(autoSaveEnabled);
	}

	@Override
	public void displayEvaluation(Evaluation database) {
		this.database = database;

		// The regular save task reports success to DbLoadedListener and failure to
		// FileDbLoadErrorListener; both reset the main panel and store the panel's target file as
		// input directory.
		saveTask = new SaveTask(this);
		saveTask.setFinishedListener(new DbLoadedListener(this));
		saveTask.setErrorListener(new FileDbLoadErrorListener(this));

		// The preference sets the backup interval. A value of 0 still starts the backup task but
		// suspends it at once, so backups stay off until the expert menu resumes them.
		final int backupInterval = AppPreferences.getInt("user.autosave_interval");

		// Start backup task
		final SaveTask backupTask = new SaveTask(this, true);
		BackupManager.startBackup(backupTask, backupInterval);
		if (backupInterval == 0) {
			BackupManager.suspendBackup();
		}

		// Runs only after both save tasks exist.
		onInitialize();

		// On Mac, the main window's root pane gets the current file as its Window.documentFile
		// client property; this is skipped while no file is set.
		if (AppPaths.isMac() && file != null) {
			AppContext.getMainWindow().getRootPane().putClientProperty("Window.documentFile", file);
		}

		final QuitAction q = new QuitAction(this);
		addNotifiable(q);
	}

	/**
	 * Tells the views that the open evaluation changed once the file is loaded.
	 */
	protected void onInitialize() {
		// Dispatches a FlushHandler through DataChangeDispatcher; displayEvaluation calls this
		// after setting up its tasks.
		DataChangeDispatcher.dispatch(new FlushHandler());
	}

	/**
	 * The scan folders of the document read their input directory back from the file.
	 */
	@Override
	protected void loadData() {
		// Only makes sure the shared ScanFolders instance exists.
		createProject();
	}

	abstract String getFileExtension();

	abstract String getDialogTitle();

	abstract String getDefaultFileName();

	abstract ZensusDialog getPreferencesDialog();

	abstract boolean isAutoSaveAllowed();

	abstract ActionDialog getResetDialog();

	/** Text of the reset entry in the file menu. */
	protected String getResetLabel() {
		return Messages.getDefaultMessage("filedb.mi.reset");
	}

	abstract FileFilter getFileFilter();

	abstract String getDownloadUrl();

	@Override
	public final boolean isSavePossible() {
		return true;
	}

	@Override
	protected final void addWindowHandler() {
		// The inherited handlers come first, then a WindowActivationListener that queues a
		// RefreshStateAction on every activation.
		super.addWindowHandler();
		addWindowListener(new WindowActivationListener(this));
	}

	@Override
	public final File currentFile() {
		// Reports no file when none is set or it does not exist on disk, as before a first save
		// has written it.
		return (file == null || !file.exists() ? null : file);
	}

	/**
	 * Null until displayEvaluation has set database.
	 */
	@Override
	protected final Subject findSubject() {
		return database == null ? null : database.getSubject();
	}

	@Override
	protected final Evaluation findEvaluation() {
		return database;
	}

	@Override
	public Boolean getExpertMode() {
		return (autoSaveEnabled ? Boolean.TRUE : Boolean.FALSE);
	}

	@Override
	protected File getManualFile() {
		return null;
	}

	/**
	 * Builds, in order, Save, Save As, preferences, reset, subclass extras, the expert-only SQL
	 * and reload entries, and finally quit. On Mac, preferences and quit are handed to
	 * MacApplication instead of becoming menu items.
	 */
	protected final JMenu createFileMenu() {

		final JMenu fileMenu = UiFactory.createMenu(Messages.getDefaultMessage("filedb.mt.file"));
		ActionMenuItem save, saveAs;
		save = new ActionMenuItem(Messages.getDefaultMessage("filedb.mi.save"),
				new SaveActionListener(this));
		save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, DialogUtils.menuShortcutMask));
		fileMenu.add(save);

		saveAs = new ActionMenuItem(Messages.getDefaultMessage("filedb.mi.save.as"),
				new SaveAsActionListener(this));
		// Adding SHIFT_DOWN_MASK to the platform shortcut mask gives the Save As stroke, for
		// example Ctrl+Shift+S where Ctrl is the menu shortcut key.
		saveAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, DialogUtils.menuShortcutMask
				+ InputEvent.SHIFT_DOWN_MASK));
		fileMenu.add(saveAs);

		// The preferences dialog is created on every platform; only where it is attached differs.
		final ZensusDialog prefs = getPreferencesDialog();
		if (!AppPaths.isMac()) {
			fileMenu.add(new ActionMenuItem(Messages.getDefaultMessage("filedb.mi.prefs"), prefs));
		} else {
			MacApplication.initPrefs(prefs);
		}

		fileMenu.add(new ActionMenuItem(getResetLabel(), getResetDialog()));

		// Subclass hook, placed after reset and before the expert entries and quit.
		addExtraMenus(fileMenu);

		if (isExpertMode()) {
			fileMenu.add(new ActionMenuItem(Messages.getDefaultMessage("filedb.mi.sql"),
					new SqlAccessDialog()));

			final ActionMenuItem reload = new ActionMenuItem("Daten aktualisieren",
					new ActionWrapper(new ReloadDataAction()));
			// F5 with no modifiers triggers the reload entry.
			reload.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
			fileMenu.add(reload);
		}

		final ExitDialog quitAction = new ExitDialog();
		if (!AppPaths.isMac()) {
			fileMenu.add(new ActionMenuItem(Messages.getDefaultMessage("filedb.mi.quit"), quitAction));
		} else {
			MacApplication.initQuit(quitAction);
		}

		return fileMenu;
	}

	protected void addExtraMenus(JMenu fileMenu) {
	}

	final void saveDocument() {
		onSave();
	}

	@Override
	protected final void onSave() {
		// Without a file nothing is queued; the save listeners pick a file first and set it before
		// calling saveDocument.
		if (file != null) {
			ActionRunner.queueAction(saveTask);
		}
	}

	@Override
	protected final void printVersion() {
		// Does nothing before a first save. Otherwise it queues a separate SaveTask with the
		// print-version label and a backup directory name built from the file name without its
		// extension.
		if (file != null) {
			final String filename = FileChooserField.getNameWithoutExtension(file);
			ActionRunner.queueAction(new SaveTask(this,
					Messages.getDefaultMessage("generic.filedb.printversion"),
					Messages.getDefaultMessage("generic.printversion.backup.dir.name", filename)));
		}
	}

	/**
	 * Static, so the menu does not depend on a window instance; the suspend and start entries act
	 * on the shared BackupManager.
	 */
	protected static JMenu createExpertMenu() {
		final JMenu expertMenu = UiFactory.createMenu(Messages.getDefaultMessage("filedb.mt.expert"));

		expertMenu.add(new ActionMenuItem(Messages.getDefaultMessage("filedb.mi.dbstats"),
				new DbStatsAction()));

		expertMenu.add(new ActionMenuItem(Messages.getDefaultMessage("filedb.mi.clear.dbstats"),
				new FileDbClearStatsListener()));

		expertMenu.add(new ActionMenuItem(Messages
				.getDefaultMessage("filedb.autosave.suspend"), new SuspendAutosaveListener()));
		expertMenu.add(new ActionMenuItem(Messages
				.getDefaultMessage("filedb.autosave.start"), new StartAutosaveListener()));

		expertMenu.add(new ActionMenuItem("Internen Fehler verursachen", new FileDbInternalErrorListener()));

		expertMenu.add(new ActionMenuItem("Aktive Features...", new FeatureListDialog()));
		
		expertMenu.add(new ActionMenuItem("Die unendliche Aktion", new InfiniteAction()));
		
		return expertMenu;
	}

	/**
	 * Returns the chosen file with the document extension enforced, or null when the dialog is not
	 * approved or running it on the event thread fails. The dialog is shown again while
	 * FileChooserField.confirmOverwrite rejects the choice.
	 */
	final File chooseFile(@Nullable String cancelText, @Nullable String cancelToolTip, boolean
			integrated) {

		int returnValue;
		String oldCancelText = null;
		String oldCancelToolTip = null;
		File selectedFile = null;

		do {
			// The cancel text and tooltip are swapped in UIManager only for this dialog; the old
			// values are put back after the dialog returns.
			if (cancelText != null) {
				oldCancelText = UIManager.getString("FileChooser.cancelButtonText");
				UIManager.put("FileChooser.cancelButtonText", cancelText);
			}
			if (cancelToolTip != null) {
				oldCancelToolTip = UIManager.getString("FileChooser.cancelButtonToolTipText");
				UIManager.put("FileChooser.cancelButtonToolTipText", cancelToolTip);
			}
			final ValidatingFileChooser chooser = new ValidatingFileChooser(false, true);

			// Walks from the chooser's ancestor input map up through its parents and removes only
			// the first Escape stroke found, so Escape no longer closes the chooser.
			if (integrated) {
				InputMap inputMap = chooser.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
				do {
					final KeyStroke[] keys = inputMap.keys();
					if (keys != null) {
						KeyStroke escapeStroke = null;
						for (KeyStroke k : keys) {
							if (k.getKeyCode() == KeyEvent.VK_ESCAPE) {
								escapeStroke = k;
								break;
							}
						}
						if (escapeStroke != null) {
							inputMap.remove(escapeStroke);
							break;
						}
					}

					inputMap = inputMap.getParent();
				} while (inputMap != null);
			}

			// With a current file, the chooser preselects it. Otherwise it opens in the remembered
			// location (the parent folder if that was a file) or the data directory, and proposes
			// the sanitized default name there.
			final String lastDir = Initializer.getLastOpenFile(getLastDirKey());
			if (file != null) {
				chooser.setSelectedFile(file);
			} else {
				File suggestedDir;
				if (!Stuff.isBlank(lastDir, true)) {
					suggestedDir = new File(lastDir);
					if (suggestedDir.isFile()) {
						suggestedDir = suggestedDir.getParentFile();
					}
				} else {
					suggestedDir = AppPaths.getDataDirectory();
				}
				chooser.setCurrentDirectory(suggestedDir);
				chooser.setSelectedFile(new File(suggestedDir,
						FileChooserField.sanitizeName(getDefaultFileName())));
			}
			chooser.setDialogTitle(getDialogTitle());
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setFileFilter(getFileFilter());

			final SaveDialogRunner runner = new SaveDialogRunner(this, chooser);

			if (integrated) {
				try {
					// Integrated calls show the dialog on the event thread, waiting through
					// invokeAndWait when called from another thread; an interruption or an
					// exception from the runner returns null.
					if (!SwingUtilities.isEventDispatchThread()) {
						EventQueue.invokeAndWait(runner);
					} else {
						runner.run();
					}
				} catch (InterruptedException ignored) {
					logger.error("while selecting file", ignored);
					return null;
				} catch (InvocationTargetException ignored) {
					logger.error("while selecting file", ignored);
					return null;
				}
			} else {
				runner.run();
			}
			// SaveDialogRunner stores the chooser's return value in result when it runs.
			returnValue = runner.result;

			if (oldCancelText != null) {
				UIManager.put("FileChooser.cancelButtonText", oldCancelText);
			}
			if (oldCancelToolTip != null) {
				UIManager.put("FileChooser.cancelButtonToolTipText", oldCancelToolTip);
			}

			if (returnValue != JFileChooser.APPROVE_OPTION) {
				return null;
			} else {
				selectedFile = chooser.getSelectedFile();
				// The name passes through Messages.toLowerCaseLocalized before the check. A name
				// without the dot and extension gets them appended to its absolute path, for
				// example data becomes data.ext for the extension ext.
				final String filename = Messages.toLowerCaseLocalized(selectedFile.getName());
				if (!filename.endsWith("." + getFileExtension())) {
					selectedFile = new File(selectedFile.getAbsoluteFile() + "."
							+ getFileExtension());
				}
			}
		} while (!FileChooserField.confirmOverwrite(selectedFile, null, getFileExtension()));

		// Only a confirmed choice is remembered, and it gives the next call its starting location
		// when no file is set.
		Initializer.addLastOpenFile(getLastDirKey(), selectedFile.getAbsolutePath());

		return selectedFile;
	}

	@Override
	protected final String getTitlePrefix() {
		// Gives for example the prefix followed by "survey.ext - "; a missing or unsaved file
		// shows the not-saved message in its place.
		final String prefix = super.getTitlePrefix();
		String filename;
		if (file != null && file.exists()) {
			filename = file.getName();
		} else {
			filename = Messages.getDefaultMessage("filedb.in.not.saved");
		}

		return prefix + filename + " - ";
	}

	public void fileChanged(File file) {
	}

	protected final UpdateCheckDialogTask createUpdateCheck() {
		// The finished listener receives this same task and later reads its message and up-to-date
		// flag.
		final UpdateCheckTask check = new UpdateCheckTask(getUpdateUrls());
		check.setFinishedListener(new UpdateCheckListener(this, check));
		return check;
	}

	@NonNls
	abstract String[] getUpdateUrls();

	@Override
	public final ScanFolders createProject() {
		if (settings == null) {
			settings = new ScanFolders(false, this);
		}

		return settings;
	}

	public abstract int getLastDirKey();

	@Override
	public final void setInputDir(File dir) {
		// Creates the property with an empty value when it is missing, then writes the absolute
		// path, or an empty string for null, and marks the document modified.
		DefaultProperty.insertIfAbsent("dir.tifdir", getCurrentSubject(), "");
		final DefaultProperty c = DefaultProperty.get("dir.tifdir", getCurrentSubject());
		c.setValue((dir == null ? "" : dir.getAbsolutePath()));
		c.writeChanges();

		Main.markDocumentModified();
	}

	@Override
	public final File getInputDir() {
		// Returns null when the property is missing or empty, so a value stored by
		// setInputDir(null) reads back as null.
		if (!DefaultProperty.exists("dir.tifdir", getCurrentSubject())) {
			return null;
		}

		final String dirString = DefaultProperty.get("dir.tifdir", getCurrentSubject()).getValue();
		if (!Stuff.isEmpty(dirString)) {
			return new File(dirString);
		} else {
			return null;
		}
	}

	/** The main panel of the window; it resyncs with the file after loading and saving. */
	BasePluginPanel provider;

	@Override
	public void buildMainWindow() {
		super.buildMainWindow();
		// The panel is created after the inherited build; RefreshStateAction skips its update
		// while provider is still null.
		provider = createMainPanel();
	}

	/**
	 * How many recently opened files the start page lists; the edition's storage id.
	 */
	final int getMetadata() {
		// Returns 0 unless the running Main is a FileDbMain.
		final Main main = Main.getInstance();
		return main instanceof FileDbMain ? ((FileDbMain) main).getStorageId() : 0;
	}

	String getSaveTaskName() {
		return Messages.getDefaultMessage("generic.saving.file");
	}

	/** The survey editions serve their questionnaires through the embedded web server. */
	boolean isWebServerEnabled() {
		// Delegates to Initializer.isQuestorAnyDistribution.
		return Initializer.isQuestorAnyDistribution();
	}
}
