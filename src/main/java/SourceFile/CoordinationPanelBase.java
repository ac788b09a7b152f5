/*
 * Coordination frame built on AppContext: it builds the menu bar, supplies the page lists for its
 * three areas, and keeps the evaluation shown along with its subject. displayEvaluation stores the
 * evaluation and its subject, then rebuilds the window; findEvaluation and findSubject return
 * these and are null until the first call. The page lists and the main controller are each created
 * on first request and then reused, so feature flags are read only once per frame. The constructor
 * flag sets expert mode.
 */
package SourceFile;

import de.talvano.common.MacApplication;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.KeyStroke;

public class CoordinationPanelBase extends AppContext
{
	/**
	 * Created once by createMainPanel, with this frame as its argument.
	 */
	private BasePluginPanel controller;

	protected Vector mainItems;
	protected Vector sideItems;
	protected Vector tools;
    
	private boolean enabled;

	private Subject dataSource;

	private Evaluation session;

	public CoordinationPanelBase(User user, boolean mayEditTeacherConstraints)
	{
		super(user);
		// Kept for getExpertMode and also passed on to DialogUtils.setBusy.
		this.enabled = mayEditTeacherConstraints;
		DialogUtils.setBusy(mayEditTeacherConstraints);
		// Evaluation sorting is switched on here; AdminPanelBase and ReadOnlyPanel pass false
		// instead.
		PortalOptionsPage.setEvalSortingEnabled(true);
	}

	@Override
	protected String getCustomTitle()
	{
		return "Unizensus-Koordination";
	}

	@Override
	public final void displayEvaluation(Evaluation session)
	{
		// session must not be null, since its subject is read at once. Both fields are set before
		// buildMainWindow, so findEvaluation and findSubject already return the new values while
		// the window is rebuilt.
		this.session = session;
		this.dataSource = session.getSubject();
		buildMainWindow();
  }

	@Override
	protected final File getManualFile()
	{
		return new File(new File(Stuff.getBaseDir(), "handbuch"), "Unizensus.pdf");
	}

	@Override
	protected final void createMenus()
	{
		menuBar = new JMenuBar();
		menuBar.setBorderPainted(false);

		JMenu helpMenu =
						UiFactory.createMenu("Hilfe");
		boolean createdHelpMenu = false;
		UnizensusDialogInfo softwareDialogInfo = new UnizensusDialogInfo();
		// On Mac, the About, Preferences and Quit actions go to the MacApplication hooks instead
		// of becoming menu items.
		if (!AppPaths.isMac())
		{
			helpMenu.add(new ActionMenuItem("\u00dcber Unizensus",
			    softwareDialogInfo));
			createdHelpMenu = true;
		}
		else
		{
			MacApplication.initAbout(softwareDialogInfo);
		}
		// The help menu is added only if it received an item, so on Mac with no manual item there
		// is no help menu.
		ActionMenuItem helpItem = createManualMenuItem();
		if (helpItem != null)
		{
			helpMenu.add(helpItem);
			createdHelpMenu = true;
		}
		JMenu fileMenu = UiFactory.createMenu("Datei");

		VectorListDialog preferencesAction = new VectorListDialog(true);
		ActionMenuItem preferencesItem = new ActionMenuItem("Einstellungen",
		    preferencesAction);
		if (!AppPaths.isMac())
		{
			fileMenu.add(preferencesItem);
		}
		else
		{
			MacApplication.initPrefs(preferencesAction);
		}
		ActionMenuItem reloadItem = new ActionMenuItem("Daten aktualisieren", new ActionWrapper(
		    new ReloadDataAction()));
		// F5, with no modifiers.
		reloadItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		fileMenu.add(reloadItem);
		
		ExitDialog exitAction = new ExitDialog();
		if (!AppPaths.isMac())
		{
			ActionMenuItem exitItem = new ActionMenuItem("Beenden",
			    exitAction);
			fileMenu.add(exitItem);
		}
		else
		{
			MacApplication.initQuit(exitAction);
		}
        // The menu order is file, user, perspectives, then help.
        JMenu menu2=fileMenu;

		if(menu2!=null)
			menuBar.add(menu2);
		menuBar.add(createUserMenu(true));
		menuBar.add(createPerspectivesMenu());
		if (createdHelpMenu)
		{
			menuBar.add(helpMenu);
		}
		setJMenuBar(menuBar);
	}

	
	@Override
	public Vector getMainPerspectives()
	{
		// Main area: the accounts page built with true, the coordination page and the editor, kept
		// in this order in the Vector.
		if (mainItems == null)
		{
			mainItems = new Vector();
			mainItems.add(new AccountsPage(true));
			mainItems.add(new CoordinationPage());
			mainItems.add(new EditorContext());
		}
		return mainItems;
  }

	@Override
	public Vector getSubordinatePerspectives()
	{
		if (sideItems == null){
			sideItems = new Vector();
			sideItems.add(new CatalogPublishPage());
			sideItems.add(new PortalPlugin());
			sideItems.add(new AnalysisDefaultsPlugin());
			sideItems.add(new EmailTemplatesPlugin());
		}
		return sideItems;
	}

	@Override
	public Vector getSpecialPerspectives()
	{
		// Tools start with document settings and the archive page built with 1, plus the import
		// panel when import modules exist. After these comes one tool for each enabled feature
		// flag, in the order of the checks.
		if (tools == null)
		{
			tools = new Vector();

			tools.add(new DocumentSettings());
                       tools.add(new ArchivePage(1));
			if (ImportPanel2.hasImportModules())
			{
				tools.add(new ImportPanel2());
			}
			if (Initializer.isFeatureEnabled(Feature.INVENTAR_HILVE2))
			{
				tools.add(new Hilve2Page());
			}
			
			if (Initializer.isFeatureEnabled(Feature.TC_MANAGER))
			{
				tools.add(new ExportPage());
			}
			if (Initializer.isFeatureEnabled(Feature.STUD_IP))
			{
				tools.add(new StudIpPlugin());
			}
			if (Initializer.isFeatureEnabled(Feature.CAMPUS_NET))
			{
				tools.add(new CampusNetPlugin());
			}
			if (Initializer.isFeatureEnabled(Feature.ACTIONS_IMPORT))
			{
				tools.add(new ActionsPlugin());
			}
		    
		    if (Initializer.isFeatureEnabled(Feature.MOODLE))
			{
			    tools.add(new MoodlePlugin());
			}
		    if ((Initializer.isFeatureEnabled(Feature.CAMPUS_DUAL_IMPORT))  ) {
		    	tools.add(new CampusDualPerspective());
		     } 
		    
		  // no customer-specific tools are added
		  Initializer.getCustomerExtensions();
		  tools.addAll(new LinkedList());
		}
		return tools;
  }

	@Override
	protected final BasePluginPanel createMainPanel()
	{
		// Lazy creation keeps one controller per frame, so repeated calls return the same panel.
		if (controller == null)
		{
			controller = new CoordinationController(this);
		}
		return controller;
	}

	@Override
	public final Boolean getExpertMode()
	{
		return enabled ? Boolean.TRUE : Boolean.FALSE;
  }

	@Override
	protected final Subject findSubject()
	{
		return dataSource;
  }

	@Override
	public final Evaluation findEvaluation()
	{
		return session;
  }

	@Override
	public final WindowPlacement createWindowPlacement()
	{
		return WindowPlacement.NONE;
  }

	@Override
	public final DeferredPanel createMainDeferredPanel()
	{
		return new StatusPanel(isMultiUser(), true);
  }

	@Override
	public final DeferredPanel createSecondDeferredPanel()
	{
		return new SummaryPanel();
  }

	@Override
	protected final ThemeProvider createThemeProvider()
	{
		return new AboutIcons();
	}

	/**
	 * Reads the data of the session afresh: every cache is cleared, so the pages load from the
	 * database when they are built.
	 */
	@Override
	protected void loadData()
	{
		CacheRegistry.clearAll();
	}

	final boolean hasSidebar()
	{
		return true;
  }

	protected final boolean isTabbed()
	{
		return true;
	}
}
