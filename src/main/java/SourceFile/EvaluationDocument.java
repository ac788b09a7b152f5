/*
 * Main window of the evaluation application. It fills in the hooks of ApplicationFrame: the menu
 * bar, the ordered list of perspective tabs, the start perspective, file type and dialog settings,
 * and a shared color palette. createTabs builds the tabs once and stores the server and general
 * settings views in static fields, which the static refresh helpers then use. Three tabs depend on
 * isAAClauseEnabled. The other static helpers act on the inherited static app field, so they need
 * a window to exist.
 */
package SourceFile;

import de.talvano.common.MacApplication;
import de.talvano.common.Stuff;
import de.talvano.common.gui.dialogs.ActionDialog;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.filechooser.FileFilter;

@SuppressWarnings("serial")
public final class EvaluationDocument extends ApplicationFrame
{
	/**
	 * Palette shared with other classes such as ZensusWindowLayout; all values are set once in the
	 * static block below.
	 */
	public static final Color LIGHT_BACKGROUND;
	private static Color SKY_BLUE;
	public static final Color BLUE;
	public static final Color BACKGROUND;
	public static final Color HIGHLIGHT;
	public static final Color DARK_BLUE;
	public static final Color GRAY;
	public static final Color TEXT_BLACK;
	public static final Color WHITE_TEXT;
	public static final Color BLACK_TEXT;

	/**
	 * BACKGROUND and HIGHLIGHT are aliases of the light background and sky blue, and DARK_BLUE is
	 * derived by darkening the background, so changing LIGHT_BACKGROUND shifts all three.
	 */
	static
	{
		LIGHT_BACKGROUND = new Color(225, 254, 249);
		SKY_BLUE = new Color(144, 215, 238);
		BLUE = new Color(0, 130, 214);
		BACKGROUND = LIGHT_BACKGROUND;
		HIGHLIGHT = SKY_BLUE;
		DARK_BLUE = BACKGROUND.darker();
		GRAY = new Color(100, 100, 100);
		TEXT_BLACK = Color.BLACK;
		WHITE_TEXT = Color.WHITE;
		BLACK_TEXT = Color.BLACK;
	}

	/** Die Startperspektive, wird bei Bedarf erzeugt. */
	private BasePluginPanel currentPerspective;
	
	/**
	 * One static list returned by both getPerspectives and getCachedPerspectives, so every window
	 * and both getters share its contents.
	 */
	private static final Vector sharedPerspectives = new Vector();

	/**
	 * Set by createTabs and read by refreshSettingsView and refreshServerView. Because they are
	 * static, they hold the views of the window whose createTabs ran last, and they stay null
	 * before any run.
	 */
	private static EditorContext generalSettings;
	private static MasterDataModule serverSettings;

	/**
	 * Built lazily in createTabs and null until the first call.
	 */
	private Vector tabs;
	
	private Vector cachedPerspectives;
	/**
	 * Filled lazily by isHandled with the settings this window handles itself.
	 */
	private ArrayList initializedEntries;

	/** Registers the web archive of the survey portal, as the Questor window does. */
	public EvaluationDocument(boolean expertMode)
	{
		super(expertMode);
		WebServer.addWar("questor.war");
	}

	@Override
	protected final File getHandbookFile()
	{
		return new File(new File(Stuff.getInstallDirectory(), "handbuch"), "Zensus-Direkt.pdf");
	}

	@Override
	protected final void initMenuBar()
	{

		JMenu menu = createFileMenu();
		JMenu helpMenu = UiFactory.createMenu("Hilfe");
		
		ZensusInfo info = new ZensusInfo();
		// On macOS the About entry goes to the system application menu through
		// MacApplication.initAbout instead of the Help menu.
		if(!AppPaths.isMac())
			helpMenu.add(new ActionMenuItem("Über Zensus", info));
	    else
	    	MacApplication.initAbout(info);

	    helpMenu.add(new ActionMenuItem("Auf Updates prüfen", createUpdateCheck()));
	    helpMenu.add(new ActionMenuItem("Zensus registrieren", new LicenceRegistrationDialog()));

		ActionMenuItem licenceItem;
		// The licence entry is optional: when createLicenceMenuItem returns null, the Help menu
		// skips it.
		if((licenceItem = createLicenceMenuItem()) != null)
			helpMenu.add(licenceItem);

		// Menus are added left to right: file, view, the expert menu only in expert mode, then
		// help.
		menuBar = new JMenuBar();
		menuBar.setBorderPainted(false);
		menuBar.add(menu);
		menuBar.add(createViewMenu());
		if(isExpertModeEnabled())
	    	menuBar.add(createExpertMenu());
		menuBar.add(helpMenu);
	    
	    setJMenuBar(menuBar);
	    	    
	}

	@Override
	public final Vector createTabs()
	{
		// Tabs are built only on the first call. Later calls return the same Vector, and the views
		// held in the static fields are not replaced.
		if(tabs == null)
		{
			serverSettings = new CourseDataPerspective();
			generalSettings = new EditorContext();
			tabs = new Vector();
			tabs.add(new ImportPerspective());
			tabs.add(serverSettings);
			tabs.add(generalSettings);
			tabs.add(new PaperQuestionnairePerspective());
			// When the clause feature is off, a null takes this tab's slot. The list therefore
			// always has ten entries, each later tab keeps its index, and consumers can receive
			// null entries.
			if(isAAClauseEnabled())
			{
				PortalSettingsPage webSettings = new PortalSettingsPage(false, false, false, false, new InfoPage(
					"<html><h3>Web-Einstellungen</h3>" +
					"In dieser Perspektive finden Sie alle Konfigurationsmöglichkeiten zur Online-Oberfläche." +
					"<p>" +
					"Die Hauptsteuerung des Webservers befindet sich im Hauptbildschirm rechts, in den gelben" +
					" Kästen. Schalten Sie den Webserver dort ein und aus und konfigurieren Sie im unteren" +
					" Bereich, was angezeigt werden soll." +
					"<p>" +
					"Der Port, auf dem der Webserver laufen soll, kann im Menü <i>Datei</i> mit" +
					" dem Punkt <i>Einstellungen</i> im Reiter <i>Server</i> konfiguriert werden." +
					"<h3>Einstellungen</h3>" +
					"In dieser Sicht können Sie verschiedene allgemeine Einstellungen" +
					" zum Aussehen und Verhalten der Web-Oberfläche vornehmen." +
					" Hilfe zu den einzelnen Punkten erhalten Sie jeweils durch Klick auf das" +
					" blaue Fragezeichen." +
					"<h3>Infoboxen</h3>" +
					"Auf den unterschiedlichen Seiten des Web-Portals können" +
					" <i>Infoboxen</i> eingeblendet werden. Diese erscheinen auf der linken" +
					" Seite und könnnen beliebige Informationen enthalten. Sie dürfen HTML-Code in den Boxen" +
					" verwenden." +
					"<h3>Hinweise</h3>" +
					"In dieser Sicht stellen Sie ein, welche Informationen auf der Seite <i>Hinweise</i>" +
					" im Web erscheinen sollen. Es können mehrere Hinweisboxen angezeigt werden." +
					"<h3>Logo links</h3>" +
					"Hier können Sie ein eigenes Logo angeben, dass auf allen Seiten der Weboberfläche" +
					" oben links angezeigt werden soll. Bitte beachten Sie, dass die gewählte Datei" +
					" eine Größe von 220x80 Pixeln hat, um Verzerrungen zu vermeiden.</html>" 
				,
				"Web-Einstellungen",
				"Hilfe",
				"Anleitung zur Bedienung der Perspektive"));
				// These fields give the tab its title, description and tooltip; the help page
				// passed to the constructor carries its own headings.
				webSettings.title = "Web-Einstellungen";
				webSettings.description = "Einstellungen für die Online-Oberfläche";
				webSettings.tooltip = "Web-Einstellungen";
				tabs.add(webSettings);
				
			}
			else
				tabs.add(null); // Platzhalter, falls nicht freigeschaltet
			tabs.add(new SettingsBasedPerspective());
			if(isAAClauseEnabled())
				tabs.add(new TokenDistributionPerspective());
			else
				tabs.add(null);
			tabs.add(new PdfEvaluationPerspective());
			tabs.add(new ExportPerspective());
			if(isAAClauseEnabled())
				tabs.add(new WebEvaluationPerspective());
			else
				tabs.add(null);
		}

		return tabs;

	}

	@Override
	public final Vector getPerspectives()
	{
		return sharedPerspectives;
	}
	
	@Override
	public final Vector getCachedPerspectives()
	{
		// Aliases the shared static list instead of copying it, so changes made through either
		// getter show in both.
		if(cachedPerspectives == null)
		{
			cachedPerspectives = sharedPerspectives;
		}		
		return cachedPerspectives;
	}

	@Override
	protected final BasePluginPanel getDefaultPerspective()
	{
		// The home panel is created on first request and reused afterwards.
		if(currentPerspective == null)
			currentPerspective = new HomePanel(this);
		return currentPerspective;
	}

	@Override
	public final WindowPlacement getCreateMode()
	{
		return WindowPlacement.CREATE_DONT_DISPLAY;
	}

	@Override
	public final DeferredPanel createPersistenceHandler()
	{
		return new EvaluationCountsPanel();
	}

	@Override
	public final DeferredPanel createSecondaryHandler()
	{
		return new SummaryPanel();
	}
	
	@Override
	final boolean isHandled(Setting entry)
	{
		// Built once from four option groups, after which calls only look entries up. A setting
		// found in the list (by equals) counts as handled here; any other setting is left to the
		// superclass.
		if(initializedEntries == null)
		{
			initializedEntries = new ArrayList();
			DefaultSetting.addDisplayOptions(initializedEntries);
			NoticeSettings.addSettingsTo(initializedEntries);
			DozentSettings.addDefaultOptions(initializedEntries);
			TextPdfRenderer.addCommentOptions(initializedEntries);
		}
		if(initializedEntries.contains(entry))
			return true;
		
		return super.isHandled(entry);
	}

	public static File getCurrentFile()
	{
		// Reads the file of the window held in the inherited static app field, so a window must
		// already exist.
		return app.file;
	}

	@Override
	protected final String getInitializationMessage()
	{
		return "Benutzeroberfläche initialisieren";
	}
	
	/** Saves the open evaluation file; nothing happens while it has no file yet. */
	public static void saveActiveEvaluation()
	{
		app.saveDocument();
	}

	/** Loads every view again, so selection boxes and filters show the changed data. */
	public static void reloadComboBoxes()
	{
		app.reloadItems(false);
	}

	/** The institution (subject) the evaluation belongs to. */
	public static Subject getCurrentInstitution()
	{
		return getCurrentSubject();
	}

	/**
	 * Both refresh helpers work on a view stored by createTabs, so they only reach a view after
	 * the tabs have been built.
	 */
	public static void refreshSettingsView()
	{
		app.refreshPerspective(generalSettings, false);
	}

	public static void refreshServerView()
	{
		app.refreshPerspective(serverSettings, false);
	}

	/**
	 * Fixed answers to the frame's hooks: files use the zensus extension and filter, and saving is
	 * supported, while the new-file and open-file commands and password protection are switched
	 * off.
	 */
	@Override final ZensusDialog getPreferencesDialog() { return new ServerSettingsPage(); }
	@Override final String getFileExtension() { return "zensus"; }
	@Override final boolean supportsSaving() { return true; }
	@Override final String getDefaultFileName() { return "Neue Evaluation"; }
	@Override final String getDialogTitle() { return "Evaluation speichern"; }
	@Override final ActionDialog getResetDialog() { return new EvalResetDialog(); }
	@Override final FileFilter getFileFilter() { return new ZensusFileFilter(false); }
	@Override protected final ThemeProvider createWindowLayout() { return new ZensusWindowLayout(); }
	@Override final String getDownloadUrl() { return null; }
	@Override public final int getLastDirKey() { return 3; }
	@Override final String[] getUpdateUrls() { return null; }
	@Override public final boolean allowsNewFile() { return false; }
	@Override public final boolean allowsOpenFile() { return false; }
	@Override public final boolean hasPasswordProtection() { return false; }

	public static boolean isAAClauseEnabled()
	{
		// Demo mode always enables the clause. Otherwise it is disabled only when a licence exists
		// and lacks the OE flag. For example, with no licence loaded the result is true, and with
		// a licence whose isOeEnabled() is false the result is false.
		if(Initializer.isDemoMode())
			return true;
		
		ClientInfo licence = Initializer.getLicence();
		if(licence != null && !licence.isOeEnabled())
			return false;
		
		return true;
	}
}
