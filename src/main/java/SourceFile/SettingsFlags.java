/*
 * Main application window built on AbstractFileDbWindow. Creating it registers the "questor.war"
 * archive with WebServer. Most overrides return fixed settings such as the file extension, dialogs
 * and filters. QuestorApp.chooseDatabaseFile() picks between two sets of main panels and
 * perspectives. The panel and the perspective vectors are built lazily on first request and reused
 * afterwards, so the flag's value at that first call decides them. The demo flag sets expert mode,
 * which decides whether an expert menu is added. The static isExtendedFeaturesAvailable decides
 * whether the web-server perspectives are included.
 */
package SourceFile;

import de.talvano.common.MacApplication;
import de.talvano.common.Stuff;
import de.talvano.common.gui.dialogs.ActionDialog;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.io.File;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * Main class for questor
 */
public class SettingsFlags extends AbstractFileDbWindow {

	private static Logger log = Logger.getLogger(SettingsFlags.class);

	/**
	 * Cached once createMainPanel has run; never replaced afterwards.
	 */
	private BasePluginPanel dataPanel;

	/**
	 * Creates the app window and registers the questor web archive.
	 * 
	 * @param projectFile
	 * @param licenceFile
	 * @param enterprise
	 * @param demo
	 */
	public SettingsFlags(File projectFile, File licenceFile, User enterprise, boolean demo) {
		super(projectFile, licenceFile, enterprise, demo);
		// The field is assigned only after the super constructor returns. Any call to
		// getExpertMode made during that constructor would therefore see the default false.
		this.demo = demo;
		// Runs once for every window constructed.
		WebServer.addWar("questor.war");
	}

	@Override
	public final void displayEvaluation(Evaluation evaluation) {
		super.displayEvaluation(evaluation);
		// After the base class displays it, an offline evaluation is switched to ONLINE and
		// persisted with writeChanges. Evaluations already online are not written.
		if(evaluation.getOnlineStatus() == OnlineStatus.OFFLINE) {
			evaluation.setOnlineStatus(OnlineStatus.ONLINE);
			evaluation.writeChanges();
		}
	}

	@Override
	protected final BasePluginPanel createMainPanel() {
		// Built once; the result of QuestorApp.chooseDatabaseFile() at the first call decides the
		// panel for the life of the window.
		if(dataPanel == null) {
			// the panels' buttons measure their texts with this frame's Graphics
			addNotify();
			if(QuestorApp.chooseDatabaseFile()) {
				dataPanel = new QuestorPaperPanel(this);
			} else {
				dataPanel = new StartPanelBase(this);
			}
		}
		return dataPanel;
	}

	@Override
	protected final File getManualFile() {
		final String name;
		// This uses prepareDataDir, not chooseDatabaseFile. The manual resolves to <install
		// directory>/handbuch/<name>.
		if(QuestorApp.prepareDataDir()) {
			name = "QuestorPro.pdf";
		} else {
			name = "QuestorPapier.pdf";
		}
		return new File(new File(Stuff.getInstallDirectory(), "handbuch"), name);
	}

	@Override
	protected final void createMenus() {
		JMenu fileMenu = createFileMenu();

		// HELP
		JMenu helpMenu = UiFactory.createMenu("Hilfe");
		final QuestorInfo info = new QuestorInfo();
		// On a Mac the About entry is registered through MacApplication.initAbout instead of being
		// added to the help menu.
		if(!AppPaths.isMac()) {
			helpMenu.add(new ActionMenuItem("Über " + UiConstants.APP_TITLE, info));
		} else {
			// create about
			MacApplication.initAbout(info);
		}
		helpMenu.add(new ActionMenuItem("Auf Updates prüfen", createUpdateCheck()));
		helpMenu.add(new ActionMenuItem(UiConstants.APP_TITLE + " registrieren", new LicenceRegistrationDialog()));
		// add extra item, if any
		final ActionMenuItem extraItem = createExtraItem();
		// A null item from createManualMenuItem simply leaves the help menu without the manual
		// entry.
		if(extraItem != null) {
			helpMenu.add(extraItem);
		}
		// Each call builds a new menu bar in the order file, tools, expert (only in expert mode),
		// help.
		menuBar = new JMenuBar();
		menuBar.setBorderPainted(false);
		menuBar.add(fileMenu);
		menuBar.add(createToolsMenu());
		if(getExpertMode()) {
			menuBar.add(createExpertMenu());
		}
		menuBar.add(helpMenu);
		setJMenuBar(menuBar);
	}

	@Override
	@SuppressWarnings("boxing")
	public final Vector getMainPerspectives() {
		// Built on the first call only. With chooseDatabaseFile true the list holds 2 + 1 + 3 = 6
		// perspectives, and the web-server ones never appear because isExtendedFeaturesAvailable
		// then returns false. Otherwise it holds 5 + 1 + 2 = 8, or 11 when extended features are
		// available.
		if(toolItems == null) {
			toolItems = new Vector();
			if(QuestorApp.chooseDatabaseFile()) {
				toolItems.add(new QuestionPerspectiveEditPage());
				toolItems.add(new PrintPerspective());
			} else {
				toolItems.add(new ProjectTab());
				toolItems.add(new QuestionPerspectiveViewPage());
				toolItems.add(new SurveyPerspective());
				toolItems.add(new StatusPerspectiveAlt());
				toolItems.add(new PrintQuestionnairesPerspective());
			}
			toolItems.add(new RecognizeQuestionnairesPerspective());
			if (isExtendedFeaturesAvailable()) {
				toolItems.add(new WebServerSettingsPerspective());
				toolItems.add(new WebServerRequiredListPerspective());
				toolItems.add(new WebServerRequiredPerspective());
			}
			if(QuestorApp.chooseDatabaseFile()) {
				toolItems.add(new EvaluationPerspective());
				toolItems.add(new ResultsPerspective());
				toolItems.add(new QuestionnaireListPerspective());
			} else {
				toolItems.add(new AnalysisTab());
				toolItems.add(new ExportTab());
			}
		}
		return toolItems;
	}

	private Vector toolItems;

	/** The survey's perspectives, as the start panel lists them. */
	public final Vector getToolbarItems() {
		// Returns the same Vector instance as getMainPerspectives, so both callers see one shared
		// list.
		return getMainPerspectives();
	}

	/** The menu of the survey's perspectives. */
	private JMenu createToolsMenu() {
		return createPerspectivesMenu();
	}

	/** The manual of the survey window, if there is one. */
	private ActionMenuItem createExtraItem() {
		return createManualMenuItem();
	}

	@Override
	@SuppressWarnings("boxing")
	public final Vector getSubordinatePerspectives() {
		// Starts empty and is created once. Callers receive the same mutable instance each time.
		if(pendingItems == null) {
			pendingItems = new Vector();
		}
		return pendingItems;
	}

	private Vector pendingItems;

	@Override
	public final Vector getSpecialPerspectives() {
		if(extraItems == null) {
			extraItems = new Vector();
		}
		return extraItems;
	}

	private Vector extraItems;

	@Override
	public final Boolean getExpertMode() {
		// Expert mode equals the demo flag passed to the constructor, so demo windows get the
		// expert menu.
		if(demo) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

	private boolean demo;

	@Override
	public final WindowPlacement createWindowPlacement() {
		return WindowPlacement.CREATE_DONT_DISPLAY;
	}

	/**
	 * To create the report status panel
	 * 
	 * @return status panel
	 */
	@Override
	public final DeferredPanel createMainDeferredPanel() {
		// The second argument is always true here.
		return new StatusPanel(isMultiUser(), true);
	}

	/**
	 * To create the settings panel
	 * 
	 * @return settings panel
	 */
	@Override
	public final DeferredPanel createSecondDeferredPanel() {
		return new UserProjectPanel();
	}

	@Override
	protected final ThemeProvider createThemeProvider() {
		return new QuestorSkin();
	}

	@Override
	final boolean supportsImport() {
		return true;
	}

	@Override
	public final boolean supportsMultipleWindows() {
		return false;
	}

	@Override
	protected final NewProjectDialog createProjectDialog(Subject subject) {
		return new NewProjectDialog(subject);
	}

	@Override
	final String getFileExtension() {
		return "questor";
	}

	@Override
	final String getDialogTitle() {
		return "Befragung speichern";
	}

	@Override
	final String getDefaultFileName() {
		return "Neue Befragung";
	}

	@Override
	final ZensusDialog getPreferencesDialog() {
		return new VectorListDialog(true);
	}

	/** The survey file is saved automatically in the interval of the preferences. */
	@Override
	final boolean isAutoSaveAllowed() {
		return true;
	}

	final boolean supportsPaperExport() {
		return true;
	}

	@Override
	final ActionDialog getResetDialog() {
		return new EvalResetDialog();
	}

	@Override
	final FileFilter getFileFilter() {
		// The argument makes no difference, because QuestorFileFilter's constructor always passes
		// false to its superclass.
		return new QuestorFileFilter(false);
	}

	@Override
	final String getDownloadUrl() {
		// Neither a download URL nor update URLs are provided for this window.
		return null;
	}

	@Override
	final String[] getUpdateUrls() {
		return null;
	}

	@Override
	public final int getLastDirKey() {
		return 3;
	}

	/**
	 * Saving is always possible.
	 */
	@Override
	public final boolean writeAllowed() {
		return true;
	}

	/**
	 * Decision order: in database-file mode the answer is false; otherwise demo mode gives true.
	 * Otherwise a present licence with isOeEnabled() false gives false. Every remaining case gives
	 * true, including a missing (null) licence.
	 */
	public static boolean isExtendedFeaturesAvailable() {
		if (QuestorApp.chooseDatabaseFile()) {
			return false;
		}
		if (Initializer.isDemoMode()) {
			return true;
		}
		final ClientInfo licence = Initializer.getLicence();
		if(licence != null && !licence.isOeEnabled()) {
			return false;
		}
		return true;
	}
}
