/*
 * Base main window that holds the evaluation being worked on, builds the menu bar and switches
 * between evaluations. Subclasses reuse the file, evaluation and expert menu builders, and
 * abstract flags decide which evaluation items appear. Listener classes in this package call back
 * into switchEvaluation, chooseEvaluation or refreshProperties when a dialog is submitted,
 * cancelled or finished. onDisplayEvaluation logs the change, calls FachLockStore when the area
 * role is enabled and refreshes the views. Both it and buildMainWindow then queue the manager
 * checks for the evaluation now current. The superclass's perspective queries are routed to
 * getMainItems, getSideItems and getTools.
 */
package SourceFile;

import de.talvano.common.MacApplication;
import de.talvano.zensus.gui.dialogs.ZensusDialog;
import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Die Basisklasse für Zensus und Zensus-Zentral.
 *
 */
@SuppressWarnings("serial")
public abstract class AbstractMainFrame extends AppContext
{
    /**
     * Package-visible, so other classes here, such as the XML-RPC client item, log through this
     * logger.
     */
    static final Logger LOGGER = Logger.getLogger(AbstractMainFrame.class);

    protected Vector entries;
    /**
     * Backs getSideItems and so the subordinate perspectives; it is created empty on the first
     * call.
     */
    protected Vector evaluations;
    /**
     * Backs getTools and so the special perspectives; it is created empty on the first call.
     */
    protected Vector groups;

    protected boolean expertMode;

    /**
     * The isExpertMode flag decides whether createMenus adds the expert menu and what
     * getExpertMode reports. The same flag is also passed to DialogUtils.setBusy.
     */
    protected AbstractMainFrame(final User user, final boolean isExpertMode)
    {
        super(user);
        expertMode = isExpertMode;
        DialogUtils.setBusy(isExpertMode);
    }

    @Override
    public final void displayEvaluation(final Evaluation eval)
    {
        // Sets the field directly, so the user log and lock handling of onDisplayEvaluation do not
        // run here. eval must not be null when the TC_MANAGER feature is on, because
        // buildMainWindow ends in addManagerActions, which reads eval.courseCount.
        currentEvaluation = eval;
        buildMainWindow();
    }

    /**
     * The navigation panel that createMainPanel caches, so refreshViews refreshes the same
     * instance the window shows.
     */
    private BasePluginPanel helpHandler;
    /**
     * Read by findEvaluation and findSubject; after construction it is replaced only through
     * displayEvaluation and onDisplayEvaluation.
     */
    private Evaluation currentEvaluation;
    /**
     * Replaced on every buildEvaluationMenu call; EvaluationChangeListener reads selectedEval from
     * whichever dialog is stored here.
     */
    protected EvaluationSelectionDialog evaluationDialog;

    @Override
    public final void buildMainWindow()
    {
        super.buildMainWindow();
        // Runs after the superclass has built the window, so the queued checks start against a
        // finished window.
        addManagerActions();
    }

    /**
     * Queues StandardCatalogCheck and CourseNumberCheck only when the TC_MANAGER feature is on and
     * the evaluation has at least one course. A course count of 0 queues nothing. It runs once at
     * build time and again after every real switch of evaluation.
     */
    private void addManagerActions()
    {
        if (Initializer.isFeatureEnabled(Feature.TC_MANAGER))
        {
            // Dereferences currentEvaluation without a null check, so an evaluation must be set
            // before this runs.
            if (currentEvaluation.courseCount.getCount() > 0)
            {
                ActionRunner.queueAction(new StandardCatalogCheck());
                ActionRunner.queueAction(new CourseNumberCheck());
            }
        }
    }

    @Override
    protected final BasePluginPanel createMainPanel()
    {
        // Created once, on first call; every later call returns the same panel.
        if (helpHandler == null)
        {
            helpHandler = new NavigationPanel(this);
        }
        return helpHandler;
    }

    @Override
    protected File getManualFile()
    {
        // Resolves to <appDir>/handbuch/Unizensus.pdf; the Zensus subclass points to another file
        // name.
        return new File(new File(Stuff.getAppDir(), "handbuch"), "Unizensus.pdf");
    }

    @Override
    protected final Document2 getManualDocument()
    {
        // When no document has this key for the root subject, null is returned and no manual
        // document is offered.
        if (Document2.hasKey("Betreuerhandbuch", Subject.ROOT_ID))
        {
            return Document2.getInstance("Betreuerhandbuch", Subject.getRoot());
        }
        return null;
    }

    @Override
    protected void createMenus()
    {
        // The menu order is file, evaluation, users, perspectives, expert (only in expert mode)
        // and help (only if it got an item).
        final JMenu fileMenu = buildFileMenu();

        final JMenu helpMenu = UiFactory.createMenu("Hilfe");
        // Tracks whether the help menu has any item, so that an empty Help menu is never added. On
        // Mac, About goes to the application menu, so Help then appears only when a manual item
        // exists.
        boolean hasHelp = false;

        final JMenu evalMenu = buildEvaluationMenu();
        final JMenu usersMenu = createUserMenu(true);
        final UnizensusDialogInfo about = new UnizensusDialogInfo();
        if (!AppPaths.isMac())
        {
            helpMenu.add(new ActionMenuItem("\u00dcber Unizensus", about));
            hasHelp = true;
        }
        else
        {
            MacApplication.initAbout(about);
        }

        final ActionMenuItem handbook = createManualMenuItem();
        if (handbook != null)
        {
            helpMenu.add(handbook);
            hasHelp = true;
        }
        // Replaces the inherited menuBar field on every call instead of adding to an existing bar.
        menuBar = new JMenuBar();
        menuBar.setBorderPainted(false);
        menuBar.add(fileMenu);
        menuBar.add(evalMenu);
        menuBar.add(usersMenu);
        menuBar.add(createPerspectivesMenu());
        if (expertMode)
        {
            menuBar.add(buildExpertMenu());
        }
        if (hasHelp)
        {
            menuBar.add(helpMenu);
        }
        setJMenuBar(menuBar);
    }

    protected final JMenu buildExpertMenu()
    {
        // Each call creates new dialog and listener instances; the listeners that take the frame
        // get this window.
        final JMenu expertMenu = UiFactory.createMenu("Expert");
        expertMenu.add(new ActionMenuItem("Exportiere Testcase", new TestSpecExportDialog()));
        expertMenu.add(new ActionMenuItem("Cheats", new TestCoursesDialog()));
        expertMenu.add(new ActionMenuItem("Hole ingeo-Daten", new IngeoImportDialog()));
        expertMenu.add(new ActionMenuItem("Fragebogen eingeben", new ManualQuestionnaireDialog(this)));

        final ActionMenuItem statsMenu = new ActionMenuItem("DB-Statistics", new DbStatsAction());
        expertMenu.add(statsMenu);
        final ActionMenuItem clearMenu = new ActionMenuItem("Clear DB-Stats", new ClearDbStatsListener(this));
        expertMenu.add(clearMenu);

        final ActionMenuItem fillMenu = new ActionMenuItem("Daten f\u00fcllen", new DatabaseFillDialog(this));
        expertMenu.add(fillMenu);

        expertMenu.add(new ActionMenuItem("XmlRpc-Client", new XmlRpcClientListener(this)));

        expertMenu.add(new ActionMenuItem("Scatterplot", new ScatterplotDialog()));

        expertMenu.add(new ActionMenuItem("Aktive Features...", new FeatureListDialog()));

        expertMenu.add(new ActionMenuItem("User-Changeable Features...", new FeatureSelectionDialog()));

        expertMenu.add(new ActionMenuItem("Die unendliche Aktion", new InfiniteAction()));

        expertMenu.add(new ActionMenuItem("Garbage Collector", new GarbageCollectListener(this)));

        expertMenu.add(new ActionMenuItem("Internen Fehler verursachen", new InternalErrorListener(this)));

        return expertMenu;
    }

    protected final JMenu buildFileMenu()
    {
        final JMenu fileMenu = UiFactory.createMenu("Datei");
        // One settings dialog serves both the Datei menu item and, on Mac, the application's
        // preferences entry.
        final ZensusDialog settings = createSettingsAction();
        final ActionMenuItem menuItem = new ActionMenuItem("Einstellungen", settings);
        if (!AppPaths.isMac())
        {
            fileMenu.add(menuItem);
        }
        else
        {
            MacApplication.initPrefs(settings);
        }
        final ActionMenuItem refreshStuff = new ActionMenuItem("Daten aktualisieren", new ActionWrapper(
                new ReloadDataAction()));
        // F5 with no modifiers; the reload item is added on every platform.
        refreshStuff.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        fileMenu.add(refreshStuff);
        final ExitDialog exit = new ExitDialog();
        // On Mac, quitting goes through the application menu, so the ExitDialog is handed to
        // MacApplication instead of the Datei menu.
        if (!AppPaths.isMac())
        {
            fileMenu.add(new ActionMenuItem("Beenden", exit));
        }
        else
        {
            MacApplication.initQuit(exit);
        }
        return fileMenu;
    }

    /**
     * Each concrete window supplies its own settings dialog.
     */
    abstract ZensusDialog createSettingsAction();

    protected final JMenu buildEvaluationMenu()
    {
        // Only "Evaluation wechseln" is always present; the other items depend on the abstract
        // has-methods.
        final JMenu evaluationMenu = UiFactory.createMenu("Evaluation");
        if (hasEvaluationProperties())
        {
            final PropertiesDialog editEval = new PropertiesDialog();
            // Submitting the properties dialog calls refreshProperties(false), which refreshes the
            // current view without reloading it.
            editEval.submitListener = new PropertiesListener(this)::refresh;
            evaluationMenu.add(new ActionMenuItem("Eigenschaften", editEval));
        }
        // Reassigns the shared evaluationDialog field, which EvaluationChangeListener reads when
        // the dialog is submitted.
        evaluationDialog = new EvaluationSelectionDialog(getUser(), getCurrentSubject(), false,
                isEvaluationChooserModal(), true);
        evaluationDialog.submitListener = new EvaluationChangeListener(this)::refresh;
        evaluationMenu.add(new ActionMenuItem("Evaluation wechseln", evaluationDialog));
        if (hasDeleteEvaluation())
        {
            final DeleteEvaluationTask task = new DeleteEvaluationTask();
            // After deletion, EvaluationFinishedListener runs chooseEvaluation, so the user is
            // asked for another evaluation.
            task.refreshView = true;
            task.setFinishedListener(new EvaluationFinishedListener(this));
            final String label = Messages.getDefaultMessage("delete.eval.name");
            final ActionMenuItem deleteEval = new ActionMenuItem(label, new DeleteEvaluationListener(this, task));
            evaluationMenu.add(deleteEval);
        }
        if (hasNewEvaluation())
        {
            final NewEvaluationDialog newEval = new NewEvaluationDialog();
            // The listener queues the dialog's creation task; its finished listener then switches
            // to the evaluation that was created.
            newEval.submitListener = new NewEvaluationListener(this, newEval)::refresh;
            evaluationMenu.add(new ActionMenuItem("Neue Evaluation anlegen", newEval));
            final PreviousEvaluationImport copy = new PreviousEvaluationImport();
            evaluationMenu.add(new ActionMenuItem(copy.getDialogTitle(), copy));
        }
        return evaluationMenu;
    }

    /**
     * Lazily creates the list, so callers never get null; the Zensus subclass reaches this body
     * through getSecondaryTabs.
     */
    public Vector getSideItems()
    {
        if (this.evaluations == null)
        {
            this.evaluations = new Vector();
        }
        return evaluations;
    }

    public Vector getTools()
    {
        if (this.groups == null)
        {
            this.groups = new Vector();
        }
        return groups;
    }

    /** The perspectives of the navigation, in the order shown. */
    public abstract Vector getMainItems();

    /**
     * These three final adapters map the superclass's perspective queries onto getMainItems,
     * getSideItems and getTools, which subclasses may change.
     */
    @Override
    public final Vector getMainPerspectives()
    {
        return getMainItems();
    }

    @Override
    public final Vector getSubordinatePerspectives()
    {
        return getSideItems();
    }

    @Override
    public final Vector getSpecialPerspectives()
    {
        return getTools();
    }

    /**
     * Together with hasNewEvaluation and hasEvaluationProperties, decides which items
     * buildEvaluationMenu adds; hasNewEvaluation also decides createEvaluationFor.
     */
    protected abstract boolean hasDeleteEvaluation();

    protected abstract boolean hasNewEvaluation();

    /** The chooser's create button makes the evaluation with the menu's dialog. */
    @Override
    protected EvaluationCreator createEvaluationFor(final Subject subject)
    {
        return hasNewEvaluation() ? new NewEvaluationDialog(subject) : null;
    }

    protected abstract boolean hasEvaluationProperties();

    /**
     * Used by both the menu chooser and chooseEvaluation; the Zensus subclass returns false.
     */
    protected boolean isEvaluationChooserModal()
    {
        return true;
    }

    @Override
    protected final void chooseEvaluation()
    {
        // Builds a fresh dialog on every call instead of reusing the menu's evaluationDialog.
        final EvaluationSelectionDialog dialog = new EvaluationSelectionDialog(getUser(), getCurrentSubject(), true,
                isEvaluationChooserModal(), true);
        // Submitting clears this dialog's cancel listener before switching; cancelling shows the
        // must-choose message through MustChooseEvalListener.
        dialog.submitListener = new EvaluationSwitchListener(this, dialog)::refresh;
        dialog.cancelListener = new MustChooseEvalListener(this);
        ActionRunner.execute(dialog);
    }

    @Override
    public final Evaluation findEvaluation()
    {
        return currentEvaluation;
    }

    @Override
    public final Subject findSubject()
    {
        // Returns null while no evaluation has been set.
        if (currentEvaluation == null)
        {
            return null;
        }
        return currentEvaluation.getSubject();
    }

    @Override
    public final Boolean getExpertMode()
    {
        if (expertMode)
        {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    protected final void switchEvaluation(final Evaluation eval)
    {
        // Entry point for the package's listeners, which pass the evaluation chosen or created in
        // a dialog.
        onDisplayEvaluation(eval);
    }

    @Override
    protected final void onDisplayEvaluation(final Evaluation eval)
    {
        // eval must not be null, since equals is called on it. Choosing the evaluation already
        // shown only refreshes the views.
        if (eval.equals(currentEvaluation))
        {
            refreshViews();
            return;
        }

        if (currentItem != null)
        {
            // Refreshed while the old evaluation is still current.
            currentItem.refresh();
        }

        final User user = getUser();
        if (Initializer.isFeatureEnabled(Feature.USERLOG))
        {
            // Logged before the field is replaced, so LOGOFF names the old evaluation and LOGON
            // the new one; currentEvaluation must not be null while USERLOG is on.
            UserLog.logEvent(user, currentEvaluation, currentEvaluation.getSubject(), UserLogEventType.LOGOFF);
            UserLog.logEvent(user, eval, eval.getSubject(), UserLogEventType.LOGON);
        }
        currentEvaluation = eval;
        AreaRole pa = user.getAreaRole();
        if (pa.enabled)
        {
            FachLockStore.deleteOtherFachLocks(user, Initializer.getClientId(), eval.getSubject().getId().intValue());
            refreshCurrentUser();
        }

        // The status message is built from the label of the evaluation just set.
        MessageBus.dispatchMessage(new StatusMessage("Zu Evaluation " + currentEvaluation.getLabel(true) + " gewechselt."));
        refreshViews();
        // Dispatches a FlushHandler to data-change listeners after the views were refreshed, as
        // refreshProperties also does.
        DataChangeDispatcher.dispatch(new FlushHandler());

        // Queues the manager checks again, now for the newly chosen evaluation.
        addManagerActions();
    }

    /** The current view and the start page, whose status line names the evaluation. */
    private void refreshViews()
    {
        refreshCurrent();
        createMainPanel().refreshAll();
    }

    @Override
    public final WindowPlacement createWindowPlacement()
    {
        return WindowPlacement.TOP;
    }

    @Override
    public DeferredPanel createMainDeferredPanel()
    {
        // The first argument comes from isMultiUser(); the Zensus subclass passes fixed values
        // (true, false).
        return new StatusPanel(isMultiUser(), true);
    }

    @Override
    public final DeferredPanel createSecondDeferredPanel()
    {
        return new SummaryPanel();
    }

    @Override
    protected ThemeProvider createThemeProvider()
    {
        return new AboutIconProvider();
    }

    @Override
    boolean isManagerMode()
    {
        // Returns true here; the Zensus subclass overrides this to false.
        return true;
    }

    @Override
    protected EvaluationDialog createEvaluationDialog(final Subject subject)
    {
        return new NewEvaluationDialog(subject);
    }

    /**
     * The scan folders of the window read their input directory when the window is built.
     */
    @Override
    protected void loadData()
    {
        // Reaches the window's data only through createProject, which creates the scan folders on
        // first use.
        createProject();
    }

    /**
     * Created once by createProject and returned on every later call.
     */
    private ScanFolders optionStore;

    @Override
    public final ScanFolders createProject()
    {
        if (optionStore == null)
        {
            optionStore = new ScanFolders(false, new ScanInputDirSetting());
        }
        return optionStore;
    }

    /** Switches the running window to the evaluation, as choosing it in the menu does. */
    public static void openEvaluation(final Evaluation evaluation)
    {
        showEvaluation(evaluation);
    }

    /**
     * After the properties of the evaluation were edited the views show them again; all reloads
     * their data as well.
     */
    public final void refreshProperties(final boolean all)
    {
        // Flushes first, then either reloads the current view (all true) or only refreshes it;
        // PropertiesListener passes false.
        DataChangeDispatcher.dispatch(new FlushHandler());
        if (all)
        {
            reloadCurrent();
        }
        else
        {
            refreshCurrent();
        }
    }
}
