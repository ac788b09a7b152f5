package de.talvano.zensus.gui;

import java.io.IOException;
import SourceFile.AppContext;
import SourceFile.AppPreferences;
import SourceFile.AreaRole;
import SourceFile.AreaSelectionDialog;
import SourceFile.ClientType;
import SourceFile.ConnectAccountTask;
import SourceFile.DatabaseSettings;
import SourceFile.CoordinationAction;
import SourceFile.Database;
import SourceFile.SqlDialect;
import SourceFile.DesignTimeEventQueue;
import SourceFile.DisableAutoUpdateCancelListener;
import SourceFile.DisplayRefreshTask;
import SourceFile.Evaluation;
import SourceFile.EvaluationSelectionDialog;
import SourceFile.FachLockStore;
import SourceFile.LoadAndShowRunnable;
import SourceFile.LockException;
import SourceFile.LoginDialog;
import SourceFile.LoginHandler;
import SourceFile.Messages;
import SourceFile.ParallelCourseConfig;
import SourceFile.PasswordChangeAction;
import SourceFile.PasswordChangeDialog;
import SourceFile.StartupCancelListener;
import SourceFile.ScopedExitAction;
import SourceFile.SessionCloseAction;
import SourceFile.SplashFrame;
import SourceFile.StartProgramTask;
import SourceFile.Subject;
import SourceFile.UiFactory;
import SourceFile.UpdateCheckCallback;
import SourceFile.UpdateCheckTask;
import SourceFile.UpdateFailureHandler;
import SourceFile.User;
import SourceFile.WelcomeDialog;

import de.talvano.common.CommandLine;
import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.db.DatabaseSchema;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Start of every edition: reads the command line, initialises settings, licence and logging, shows
 * the splash, connects the database (creating or updating its schema), logs the user in and opens
 * the main window. Subclasses fill in the hooks of their edition.
 */
public abstract class Main {
	private static final Logger logger = Logger.getLogger(Main.class);

	/** Highest schema version DatabaseSchema.updateSchema brings a database to. */
	private static final int SCHEMA_VERSION = 175;

	@NonNls public static final String documentModifiedKey = "main.document.modified";
	@NonNls public static final String eventHintSetting = "main.event.hint.shown";
	@NonNls public static final String evalSwitchCounter = "main.evaluation.switch.count";
	@NonNls public static final String EVALUATION_CHANGE_COUNT = evalSwitchCounter;

	/** Values kept for the running session only, e.g. the modified flag of the open document. */
	private static final Map<String, Object> sessionSettings = Collections.synchronizedMap(new HashMap<String, Object>());

	/** The splash window while starting; parent of the start dialogs. */
	public static SplashFrame mainFrame;

	private static Main instance;

	/** Arguments left on the command line after the options, e.g. a file to open. */
	protected final List<String> cmdLineArgs = new ArrayList<String>();
	public boolean expertMode;

	private boolean updateFinished = true;
	/** Set once the start has been given up; the shutdown then runs in the background. */
	private volatile boolean exiting;
	private boolean startAfterUpdate;
	private Subject area;
	private AreaRole role;
	/** The login of the editions that ask for one; the area connection reads its user. */
	private LoginDialog login;

	// ----- start

	public static void launchApplication(String[] args, Main app) {
		instance = app;
		Initializer.initialize(app.getAppKey(), app.getShortName());
		// the roles' names are read in the locale the settings give
		app.role = AreaRole.MANAGE;

		final CommandLine commandLine = new CommandLine(null, app.getProductName());
		commandLine.parseCommandLine(args, app.cmdLineArgs);
		if (commandLine.getVerbosityLevel() != null) {
			Logger.getRootLogger().setLevel(commandLine.getVerbosityLevel());
		} else if (app.isDebugMode()) {
			Logger.getRootLogger().setLevel(Level.DEBUG);
		}
		app.startAfterUpdate = commandLine.isStartAfterUpdateMode();
		if (!commandLine.isIpV6Mode()) {
			System.setProperty("java.net.preferIPv4Stack", "true");
		}
		if (commandLine.isRunInExpertMode()) {
			app.expertMode = true;
			DesignTimeEventQueue.enableDesignMode();
		}
		if (app.usesRemoteServer()) {
			try {
				Initializer.setModelSource(app.getServerConnector());
			} catch (IOException e) {
				logger.fatal("no connection to the server", e);
				app.exitWithError(app.formatConnectFailure(e.getMessage()));
			}
		}
		try {
			app.start();
		} catch (RuntimeException | Error e) {
			// nothing else would end the program: the splash and the Swing threads stay alive
			logger.fatal("start failed", e);
			app.exitWithError(Messages.getDefaultMessage("main.er.start.failed", String.valueOf(e.getMessage())));
		}
	}

	private void start() {
		// the demo window comes first: the splash title asks for the edition it sets
		if (Initializer.isDemoMode()) {
			startAlternateFlow();
		} else {
			startLoginFlow();
		}
	}

	/**
	 * Shows the splash, checks for updates, connects the database and either logs in the
	 * edition's fixed user or asks for a login.
	 */
	protected void startLoginFlow() {
		showSplash();
		progress(0);
		checkForUpdate();
		if (startAfterUpdate && !isTestMode()) {
			ActionRunner.execute(new WelcomeDialog(this));
		}
		progress(1);
		final DatabaseSettings settings = getDefaultDbSettings();
		if (settings == null) {
			hideSplash();
			AppContext.exit(1);
			return;
		}
		if (!connectDatabase(settings)) {
			return;
		}
		progress(4);
		final User user = getInitialUser();
		if (!requiresLogin() && user != null) {
			handleLogin(user, null);
			return;
		}
		final LoginDialog dialog = new LoginDialog(expertMode);
		dialog.submitListener = new DisplayRefreshTask(this, dialog)::refresh;
		dialog.cancelListener = new StartupCancelListener(this);
		login = dialog;
		ActionRunner.execute(dialog);
	}

	/**
	 * Initialises the connection pool with the settings, creates the schema of an empty database
	 * and updates an older one. Every failure ends the program.
	 */
	protected final boolean connectDatabase(DatabaseSettings settings) {
		progress(2, getDbProgressMessage());
		final Database db = Initializer.getDbmsHolder();
		try {
			db.init(settings);
		} catch (RuntimeException e) {
			logger.error("could not connect to database", e);
			exitWithError(formatConnectFailure(e.getMessage()));
			return false;
		}
		onDbConnected(db);
		progress(3);
		final double version = DatabaseSchema.getVersionOrZero();
		if (version == 0) {
			if (!isWritable()) {
				exitWithError(getVersionTooOldMessage());
				return false;
			}
			DatabaseSchema.createSchema(getDistrib());
			DatabaseSchema.updateSchema(false);
			onSchemaCreated();
		} else if (!updateSchemaIfNeeded((int) version)) {
			return false;
		}
		checkDbCompatibility();
		if (exiting) {
			return false;
		}
		if (!checkBuildNumber()) {
			exitWithError(getVersionTooOldMessage());
			return false;
		}
		return true;
	}

	/**
	 * Asks before updating an older schema. False when the program goes no further.
	 */
	private boolean updateSchemaIfNeeded(int oldVersion) {
		if (oldVersion >= SCHEMA_VERSION && !DatabaseSchema.hasPendingMigrations()) {
			onDbVersionChecked(oldVersion);
			return true;
		}
		if (!isWritable() || !UiFactory.confirm(Messages.getDefaultMessage("main.ti.update.db"), getNeedUpdateMessage())) {
			exitWithError(getUpdateCanceledMessage());
			return false;
		}
		onDbVersionChecked(oldVersion);
		try {
			DatabaseSchema.updateSchema(usesGui());
		} catch (RuntimeException e) {
			logger.error("schema update failed", e);
			exitWithError(getUpdateFailedMessage(e));
			return false;
		}
		// editions that keep the database in a file write it back and open it again
		if (!continuesAfterUpdate()) {
			onUpdateFinished();
		}
		final String message = getSchemaUpdatedMessage(oldVersion, SCHEMA_VERSION, oldVersion, (int) DatabaseSchema.getVersion());
		if (!Stuff.isEmpty(message)) {
			hideSplash();
			JOptionPane.showMessageDialog(mainFrame, message);
		}
		if (continuesAfterUpdate() && needsRestartAfterUpdate(oldVersion)) {
			// the server editions start anew on the updated schema
			hideSplash();
			JOptionPane.showMessageDialog(mainFrame, Messages.getDefaultMessage("main.in.restart.after.update"));
			AppContext.exit(0);
			return false;
		}
		return true;
	}

	/**
	 * Runs the schema update for a login that happened before the update, and lets the edition
	 * replace the user, e.g. by an account the update created.
	 */
	public static User updateSchemaFor(Main main, User user, boolean showProgress) {
		final double version = DatabaseSchema.getVersion();
		if (version < SCHEMA_VERSION || DatabaseSchema.hasPendingMigrations()) {
			DatabaseSchema.updateSchema(showProgress);
		}
		return main.onDbVersionUpdated(version, user);
	}

	/**
	 * Called with the logged-in user; password is null when nobody had to log in.
	 */
	public void handleLogin(User user, char[] password) {
		boolean withoutPassword = false;
		try {
			withoutPassword = password != null && user.checkPassword("");
		} catch (SourceFile.DetailedException e) {
			// The stored password could not be checked; the login goes on without forcing a new one.
			logger.error("could not check the password of " + user, e);
		}
		if (withoutPassword) {
			// an account without password must get one first; cancelling that ends the program
			hideSplash();
			final PasswordChangeDialog dialog = new PasswordChangeDialog();
			dialog.submitListener = new LoginHandler(this, user)::refresh;
			dialog.cancelListener = new PasswordChangeAction(this);
			ActionRunner.execute(dialog);
			return;
		}
		if (isSingleUser() && (user = chooseRoleUser(user)) == null) {
			return;
		}
		if (user.isPersonLinked() || !isMultiAreaAllowed()) {
			startManageSessionFor(this, user);
		} else {
			showAreaSelectionFor(this, user);
		}
	}

	/**
	 * The single-user editions offer their role accounts; with one account there is no choice.
	 * Null when the choice or the password is cancelled: the program ends.
	 */
	private User chooseRoleUser(User user) {
		final List<User> accounts = new ArrayList<User>();
		final List<String> roles = new ArrayList<String>();
		for (User u : new User[] {getManageApplication(), getPrepareApplication(), getPaperApplication(),
				getResultsApplication(), getIndividualResultsApplication()}) {
			if (u != null) {
				accounts.add(u);
				roles.add(u.getAreaRole().displayName);
			}
		}
		if (accounts.size() < 2) {
			return accounts.isEmpty() ? user : accounts.get(0);
		}
		final Object choice = JOptionPane.showInputDialog(mainFrame, Messages.getDefaultMessage("main.qu.choose.role"),
			getProductName(), JOptionPane.QUESTION_MESSAGE, null, roles.toArray(), roles.get(0));
		final User chosen = choice == null ? null : accounts.get(roles.indexOf(choice));
		if (chosen == null || !askPassword(chosen)) {
			hideSplash();
			AppContext.exit(0);
			return null;
		}
		return chosen;
	}

	/**
	 * Asks for the chosen account's password, as the login does, until it is right; false when
	 * cancelled. An account without password is not asked.
	 */
	private boolean askPassword(User user) {
		final JPasswordField field = new JPasswordField(20);
		try {
			while (!user.checkPassword(String.valueOf(field.getPassword()))) {
				if (field.getPassword().length > 0) {
					JOptionPane.showMessageDialog(mainFrame, "Benutzername und/oder Passwort falsch.", "Kein Zugang", JOptionPane.ERROR_MESSAGE);
				}
				field.setText("");
				if (JOptionPane.showConfirmDialog(mainFrame, field, "Passwort " + user.getAreaRole().displayName, JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
					return false;
				}
			}
		} catch (SourceFile.DetailedException e) {
			logger.error("could not check the password of " + user, e);
			return false;
		}
		return true;
	}

	public static void loginWithCredentials(Main main, Integer userId, char[] password) {
		final User user = userId == null ? null : User.findById(userId);
		if (user == null) {
			main.exitWithError(Messages.getDefaultMessage("main.er.login.failed"));
			return;
		}
		new Thread(new LoadAndShowRunnable(main, user, false), "login").start();
		main.handlePassword(password);
	}

	private void handlePassword(char[] password) {
		if (password != null) {
			java.util.Arrays.fill(password, '\0');
		}
	}

	/**
	 * Opens the edition's own area for the user, without asking.
	 */
	public static void startManageSessionFor(Main main, User user) {
		final List areas = main.getAreasForUser(user);
		Subject subject = main.getArea();
		if (subject == null && areas != null && !areas.isEmpty()) {
			subject = (Subject) areas.get(0);
		}
		final AreaRole areaRole = user.getAreaRole() != null ? user.getAreaRole() : AreaRole.MANAGE;
		openAreaSessionFor(main, user, subject, areaRole);
	}

	public static void showAreaSelectionFor(Main main, User user) {
		main.hideSplash();
		final AreaSelectionDialog dialog = new AreaSelectionDialog(mainFrame, main, user, main.expertMode);
		dialog.submitListener = new CoordinationAction(main, dialog, user)::refresh;
		dialog.cancelListener = new SessionCloseAction(main, user);
		ActionRunner.execute(dialog);
	}

	public static void startGlobalCoordinationFor(Main main, User user) {
		main.role = AreaRole.GLOBAL_COORDINATION;
		main.area = Subject.getRoot();
		startApplicationFor(main, user, AreaRole.GLOBAL_COORDINATION,
			main.getEvaluationFor(main.area, AreaRole.GLOBAL_COORDINATION), null);
	}

	/**
	 * Locks the area for this client and starts with the area's evaluation, or lets the user pick
	 * one when the edition names none. After a login the area connection does it, which offers to
	 * request an area another client holds.
	 */
	public static void openAreaSessionFor(Main main, User user, Subject subject, AreaRole areaRole) {
		main.area = subject;
		main.role = areaRole;
		if (main.login != null) {
			new ConnectAccountTask(main, main.login).refresh();
			return;
		}
		if (!acquireAreaFor(main, user, false)) {
			main.exitWithError(Messages.getDefaultMessage("main.er.area.locked"));
			return;
		}
		main.startUserSession(user, user.getName(), false);
	}

	/**
	 * Takes the area lock for the user; unlock first removes a lock left by another client.
	 */
	public static boolean acquireAreaFor(Main main, User user, boolean unlock) {
		final Subject subject = main.getArea();
		if (subject == null || user.isPersonLinked() || !main.hasPermission(main.role)) {
			return true;
		}
		if (unlock) {
			FachLockStore.unlockFach(subject);
		}
		try {
			FachLockStore.requestLock(user, Initializer.getClientId(), subject.getId().intValue(), 3, main.isMultiAreaAllowed());
			return true;
		} catch (LockException e) {
			logger.info("area " + subject.getId() + " is locked: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Finds the evaluation for the area, asks for one when there is none, and starts.
	 */
	public void startUserSession(User user, String userName, boolean readOnly) {
		logger.info("session for " + userName);
		final Evaluation evaluation = getEvaluationFor(getArea(), role);
		if (evaluation != null || !canCreateEvaluation() && role != AreaRole.MANAGE) {
			startApplicationFor(this, user, role, evaluation, null);
			return;
		}
		hideSplash();
		final EvaluationSelectionDialog dialog = new EvaluationSelectionDialog(user, getArea(), canCreateEvaluation(),
			isMultiAreaAllowed(), true);
		dialog.submitListener = new ScopedExitAction(this, user, role, dialog, null)::refresh;
		dialog.cancelListener = new SessionCloseAction(this, user);
		ActionRunner.execute(dialog);
	}

	/**
	 * Creates the edition's window for the role and hands it the evaluation in the background.
	 */
	public static void startApplicationFor(Main main, User user, AreaRole areaRole, Evaluation evaluation, AppContext context) {
		main.role = areaRole;
		// the window refreshes the area lock, and quitting removes this client's locks
		AppContext.setLockEnabled(main.hasPermission(areaRole));
		progress(main, 5);
		final AppContext window = context != null ? context
			: main.createApplicationWindow(user, main.expertMode, areaRole);
		if (window == null) {
			main.exitWithError(main.formatConnectFailure(areaRole.toString()));
			return;
		}
		progress(main, 6);
		ActionRunner.queueAction(new StartProgramTask(main, window, evaluation, user, areaRole));
	}

	/**
	 * Last step of the start: refuses to go on when the edition reports an error, else builds
	 * and shows the main window.
	 */
	public void presentWindow(AppContext window) {
		final String error = getStartupError();
		if (error != null) {
			exitWithError(error);
			return;
		}
		progress(7);
		if (!AppContext.isInitialized()) {
			// windows that build themselves once they have their evaluation are done already
			window.buildMainWindow();
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				hideSplash();
				window.setExtendedState(window.getExtendedState() | Frame.MAXIMIZED_BOTH);
				window.setVisible(true);
				window.toFront();
			}
		});
	}

	// ----- splash and progress

	private void showSplash() {
		SourceFile.UiConstants.APP_TITLE = getProductName();
		// the splash's release name names this edition (the archive's settings name the exam program)
		AppPreferences.setProperty("retoo.product.name", getProductName(), false);
		mainFrame = createMainFrame();
		mainFrame.setLocationRelativeTo(null);
		mainFrame.setVisible(true);
	}

	public void hideSplash() {
		if (mainFrame != null) {
			mainFrame.setVisible(false);
		}
	}

	private static void progress(Main main, int step) {
		main.progress(step);
	}

	private void progress(int step) {
		final String[] steps = getStartupSteps();
		progress(step, steps.length == 0 ? "" : steps[Math.min(step, steps.length - 1)]);
	}

	private void progress(int step, String text) {
		if (mainFrame == null) {
			return;
		}
		final int count = Math.max(getStartupSteps().length, 1);
		mainFrame.accept(ParallelCourseConfig.create(Math.min(100, step * 100 / count), text));
	}

	private void exitWithError(String message) {
		exiting = true;
		hideSplash();
		logger.error(message);
		UiFactory.showErrorMessage(message);
		AppContext.exit(1);
	}

	protected static void releaseArea(User user) {
		if (user != null) {
			FachLockStore.releaseForUser(user, Initializer.getClientId(), true);
		}
	}

	// ----- online update

	/**
	 * Looks for a newer version on start and waits until the check, or the update it offers, is
	 * over.
	 */
	private void checkForUpdate() {
		final String[] sources = getUpdateSources();
		if (sources == null || sources.length == 0 || !isAutoUpdateEnabled() || isTestMode()
				|| AppPreferences.getBoolean("user.no_auto_update_on_startup")) {
			return;
		}
		final UpdateCheckTask task = new UpdateCheckTask(sources);
		task.onStartup = true;
		task.setFinishedListener(new UpdateCheckCallback(this, task));
		task.setErrorListener(new UpdateFailureHandler(this, task));
		task.setCanceledListener(new DisableAutoUpdateCancelListener(this));
		setUpdateFinished(this, false);
		ActionRunner.queueAction(task);
		synchronized (this) {
			while (!updateFinished) {
				try {
					wait();
				} catch (InterruptedException ignored) {
				}
			}
		}
	}

	public static void setUpdateFinished(Main main, boolean finished) {
		synchronized (main) {
			main.updateFinished = finished;
		}
	}

	public static boolean isStartAfterUpdate(Main main) {
		return main.startAfterUpdate;
	}

	// ----- session values

	public static Object getSetting(String key) {
		return sessionSettings.get(key);
	}

	public static void setSetting(String key, Object value) {
		sessionSettings.put(key, value);
	}

	/** 0 for an unset value. */
	public static int getIntSetting(String key) {
		final Object value = sessionSettings.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	/**
	 * Marks the open document as changed, so quitting asks to save it.
	 */
	public static void markDocumentModified() {
		setSetting(documentModifiedKey, Boolean.TRUE);
		if (AppContext.isInitialized()) {
			AppContext.getMainWindow().getRootPane().putClientProperty("Window.documentModified", Boolean.TRUE);
		}
	}

	public static void refreshViews() {
		AppContext.refreshUi();
	}

	public static void refreshAll() {
		SwingUtilities.invokeLater(AppContext::reloadCurrent);
	}

	public static long getMaxMemoryMb() {
		return Runtime.getRuntime().maxMemory() / (1024 * 1024);
	}

	public static Logger getLogger() {
		return logger;
	}

	public static Main getInstance() {
		return instance;
	}

	// ----- hooks of the editions

	/** The main window of the edition for the user in the role; expertMode offers the expert functions. */
	protected abstract AppContext createApplicationWindow(User user, boolean expertMode, AreaRole areaRole);

	/** Name of the splash image. */
	protected abstract String getWindowTitle();

	protected abstract String getProductName();

	protected abstract SourceFile.SurveyProduct getDistrib();

	/** File of the user's settings of the edition. */
	public abstract String getAppKey();

	protected abstract ClientType getServerConnector();

	/** Preferences node of the edition. */
	public String getShortName() {
		return getDistrib().displayName;
	}

	protected boolean usesGui() {
		return true;
	}

	protected boolean usesRemoteServer() {
		return false;
	}

	protected boolean isDebugMode() {
		return false;
	}

	public boolean isTestMode() {
		return Initializer.isTestMode();
	}

	protected boolean isSingleUser() {
		return false;
	}

	/** Builds marked downloadable (retoo.downloadable) look for a newer version on start. */
	protected boolean isAutoUpdateEnabled() {
		return getUpdateSources() != null && AppPreferences.getBoolean("retoo.downloadable");
	}

	protected String[] getUpdateSources() {
		return null;
	}

	/** Where a newer version can be downloaded by hand. */
	public String getVersionLabel() {
		return AppPreferences.getProperty("download.url");
	}

	protected boolean canCreateEvaluation() {
		return false;
	}

	protected boolean isMultiAreaAllowed() {
		return false;
	}

	protected boolean requiresLogin() {
		return true;
	}

	protected boolean isWritable() {
		return true;
	}

	public Subject getArea() {
		return area;
	}

	protected User getInitialUser() {
		return null;
	}

	public boolean hasPermission(AreaRole areaRole) {
		return areaRole.enabled;
	}

	protected List getAreasForUser(User user) {
		return user.getSubjectsOf(false);
	}

	protected Evaluation getEvaluationFor(Subject subject, AreaRole areaRole) {
		return null;
	}

	protected User getManageApplication() {
		return null;
	}

	protected User getPrepareApplication() {
		return null;
	}

	protected User getPaperApplication() {
		return null;
	}

	protected User getResultsApplication() {
		return null;
	}

	protected User getIndividualResultsApplication() {
		return null;
	}

	protected SplashFrame createMainFrame() {
		return new SplashFrame(getWindowTitle());
	}

	protected String[] getStartupSteps() {
		return new String[] {Messages.getDefaultMessage("main.pr.licence"), Messages.getDefaultMessage("main.pr.starting"),
			Messages.getDefaultMessage("main.pr.connecting"), Messages.getDefaultMessage("main.pr.checking.db"),
			Messages.getDefaultMessage("main.pr.login"), Messages.getDefaultMessage("main.pr.loading"),
			Messages.getDefaultMessage("main.pr.starting.program"), Messages.getDefaultMessage("main.pr.building.window")};
	}

	/** Without licence key the edition starts the demo; the default goes on as usual. */
	protected void startAlternateFlow() {
		startLoginFlow();
	}

	/**
	 * Connection from the settings (db.url, db.user, db.password, db.ssl) for the server editions.
	 */
	protected DatabaseSettings getDefaultDbSettings() {
		final String url = AppPreferences.getProperty("db.url");
		if (url == null) {
			return null;
		}
		return new DatabaseSettings("server", "", url.replaceFirst("^.*?//([^/?]*).*$", "$1"), AppPreferences.getProperty("db.user"),
			AppPreferences.getProperty("db.password"), url, "", SqlDialect.forUrl(url), AppPreferences.getBoolean("db.ssl"));
	}

	protected void onDbConnected(Database db) {
		logger.info("connected: " + db.getStatus());
	}

	protected void onSchemaCreated() {
		logger.info("new database for " + getDistrib());
	}

	protected void onDbVersionChecked(int oldVersion) {
		logger.debug("database schema " + oldVersion);
	}

	protected User onDbVersionUpdated(double oldVersion, User user) {
		return user;
	}

	protected boolean needsRestartAfterUpdate(int oldVersion) {
		return false;
	}

	protected boolean continuesAfterUpdate() {
		return true;
	}

	/** After an update that needs it, the connection is opened again. */
	protected void onUpdateFinished() {
		Initializer.getDbmsHolder().cleanUpPool();
	}

	/** Build number check of the server editions; false refuses the start. */
	protected boolean checkBuildNumber() {
		return true;
	}

	/**
	 * A data file of another edition, or one written by a newer version with migrations unknown
	 * here, is refused.
	 */
	protected void checkDbCompatibility() {
		final Object type = DatabaseSchema.getDistributionType();
		if (type != getDistrib()) {
			exitWithError(Messages.getDefaultMessage("main.er.wrong.distribution", String.valueOf(type), String.valueOf(getDistrib())));
			return;
		}
		if (!DatabaseSchema.findUnknownMigrations(false).isEmpty()) {
			exitWithError(getVersionTooOldMessage());
		}
	}

	/** A message that stops the start before the window shows, or null. */
	protected String getStartupError() {
		return null;
	}

	protected String getNeedUpdateMessage() {
		return Messages.getDefaultMessage("main.qu.update.db");
	}

	protected String getDbProgressMessage() {
		return Messages.getDefaultMessage("main.pr.connecting");
	}

	protected String formatConnectFailure(String message) {
		return Messages.getDefaultMessage("main.er.could.not.connect", message);
	}

	protected String getVersionTooOldMessage() {
		return Messages.getDefaultMessage("main.er.version.too.old");
	}

	protected String getUpdateCanceledMessage() {
		return Messages.getDefaultMessage("main.er.update.canceled");
	}

	protected String getUpdateFailedMessage(Exception e) {
		return Messages.getDefaultMessage("main.er.update.failed", e.getMessage());
	}

	/** Shown after a schema update; null shows nothing. */
	protected String getSchemaUpdatedMessage(int assumedSchema, int newSchema, int oldSchema, int dbSchema) {
		return Messages.getDefaultMessage("main.in.db.updated", oldSchema, dbSchema);
	}
}
