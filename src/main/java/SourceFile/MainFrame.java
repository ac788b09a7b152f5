/*
 * Main window for a single project: it keeps one current evaluation, prepares it (rights, mail
 * templates, run state) when it is shown or switched to, and then builds or refreshes the window.
 * It builds the menu bar with file, project, user, perspectives and help menus, and wires the
 * dialogs to small callback classes that call back into switchProject. The perspective lists and
 * the scan folder model are created on first request, and the same instances are returned
 * afterwards. Static helpers find or create placeholder records named dummy.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.MacApplication;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class MainFrame extends AppContext {

    static {
        Logger.getLogger(MainFrame.class);
    }

    protected QuestorProMainScreenPanel view;
    private Vector questionTypes;
    private Vector specialTypes;
    private Vector hiddenTypes;
    private Evaluation project;
    private ScanFolders statusModel;
    /** A perspective of the project opened in a window of its own; closed when the project changes. */
    NavigationItem subWindow;

    public MainFrame(User user) {
        super(user);
    }

    @Override
    protected final void addWindowHandler() {
        super.addWindowHandler();
        addWindowListener(new MainFrameActivationListener(this));
    }

    @Override
    public final void displayEvaluation(Evaluation evaluation) {
        // The project is stored and prepared first, so the window built or refreshed next shows
        // it.
        activateProject(evaluation);
        showProject();
    }

    /**
     * Makes the evaluation current and persists its state. Users whose area role has control are
     * granted access to its subject and have their permissions reloaded. Then mail templates are
     * set up and the evaluation is marked running and online before its changes are written.
     */
    private void activateProject(Evaluation evaluation) {
        this.project = evaluation;
        User user = AppContext.getUser();
        if (user.getAreaRole().control) {
            Subject projectSubject = Initializer.getCurrentSubject();
            RightsManager.grantAccess(user, projectSubject, this.project.getSubject().getId());
            AppContext.refreshPermissions();
        }
        MailTemplate.initializeTemplates(this.project);
        this.project.setEvaluationType(EvaluationType.RUN);
        this.project.setOnlineStatus(OnlineStatus.ONLINE);
        this.project.writeChanges();
    }

    @Override
    protected final AbstractMainScreenPanel createMainPanel() {
        // Built once; later calls return the same panel.
        if (this.view == null) {
            this.view = new QuestorProMainScreenPanel(this);
        }
        return this.view;
    }

    @Override
    protected final File getManualFile() {
        return new File(new File(Stuff.getInstallDir(), 
          "handbuch"), "QuestorPro.pdf");
    }

    @Override
    protected final void createMenus() {
        // Set once the help menu gets an item. The help menu is added to the bar only then, so on
        // a Mac without a manual no empty help menu appears.
        boolean addAbout = false;
        JMenu fileMenu = UiFactory.createMenu("Datei");
        VectorListDialog settingsPanel = new VectorListDialog(true);
        ActionMenuItem preferencesAction = new ActionMenuItem("Einstellungen", settingsPanel);
        // On a Mac the preferences, quit and about entries go to the application menu through
        // MacApplication instead of the window's menus.
        if (!AppPaths.isMac()) {
            fileMenu.add(preferencesAction);
        } else {
            MacApplication.initPrefs(settingsPanel);
        }
        JMenuItem importItem = new ActionMenuItem("Daten aktualisieren", new ActionWrapper(new ReloadDataAction()));
        // The item has two handlers, the wrapped reload action and a listener that refreshes the
        // view's response rate; F5 triggers both.
        importItem.addActionListener(new RefreshDataListener(this));
        importItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        fileMenu.add(importItem);
        ExitDialog exitDialog = new ExitDialog();
        if (!AppPaths.isMac()) {
            fileMenu.add(new ActionMenuItem("Beenden", exitDialog));
        } else {
            MacApplication.initQuit(exitDialog);
        }
        JMenu helpMenu = UiFactory.createMenu("Hilfe");
        JMenu projectMenu = UiFactory.createMenu("Projekt");
        ModusPanel projectPanel = new ModusPanel(false);
        // Each chooser's submit listener is a method reference to a callback that switches this
        // frame to the evaluation the dialog selected.
        projectPanel.submitListener = new ProjectSwitchDialogCallback(this, projectPanel)::refresh;
        ModusPanel evalPanel = new ModusPanel(true);
        evalPanel.submitListener = new EvalSwitchDialogCallback(this, evalPanel)::refresh;
        DeleteEvaluationTask deleteTask = new DeleteEvaluationTask();
        // The delete task is created once and shared by every click of the delete item; its
        // finished listener also gets the evaluation chooser.
        deleteTask.refreshView = true;
        deleteTask.setFinishedListener(new DeleteEvaluationFinishedListener(this, evalPanel));
        projectMenu.add(new ActionMenuItem(Messages.getDefaultMessage("delete.eval.name", new Object[0]), new DeleteEvaluationActionListener(this, deleteTask)));
        projectMenu.add(new ActionMenuItem("Projekt wechseln", projectPanel));
        NewProjectDialog newProjectDialog = new NewProjectDialog();
        newProjectDialog.setErrorMessage("Nach dem Anlegen des neuen Projektes wird dieses automatisch geöffnet.");
        newProjectDialog.submitListener = new NewProjectDialogCallback(this, newProjectDialog)::refresh;
        projectMenu.add(new ActionMenuItem("Neues Projekt anlegen", newProjectDialog));
        JMenu settingsMenu = createUserMenu(true);
        QuestorProInfo aboutPanel = new QuestorProInfo();
        if (!AppPaths.isMac()) {
            helpMenu.add(new ActionMenuItem("Über QuestorPro", aboutPanel));
            addAbout = true;
        } else {
            MacApplication.initAbout(aboutPanel);
        }
        ActionMenuItem helpItem = createManualMenuItem();
        if (helpItem != null) {
            helpMenu.add(helpItem);
            addAbout = true;
        }
        this.menuBar = new JMenuBar();
        this.menuBar.setBorderPainted(false);
        this.menuBar.add(fileMenu);
        this.menuBar.add(projectMenu);
        this.menuBar.add(settingsMenu);
        this.menuBar.add(createPerspectivesMenu());
        if (addAbout) {
            this.menuBar.add(helpMenu);
        }
        setJMenuBar(this.menuBar);
    }

    @Override
    public final Vector getMainPerspectives() {
        // Built on the first call with ten perspectives in display order. Later calls return the
        // same Vector, so changes made by callers persist.
        if (this.questionTypes == null) {
            Vector vector = new Vector();
            this.questionTypes = vector;
            vector.add(new QuestionnaireToolbarItem());
            this.questionTypes.add(new ParticipantsToolbarItem());
            this.questionTypes.add(new InvitationToolbarItem());
            this.questionTypes.add(new ReminderToolbarItem());
            this.questionTypes.add(new ResultsToolbarItem());
            this.questionTypes.add(new StatisticsToolbarItem());
            this.questionTypes.add(new ReportToolbarItem());
            this.questionTypes.add(new ExportToolbarItem());
            this.questionTypes.add(new ImportPerspective());
            this.questionTypes.add(new ArchiveToolbarItem());
        }
        return this.questionTypes;
    }

    @Override
    public final Vector getSubordinatePerspectives() {
        if (this.specialTypes == null) {
            this.specialTypes = new Vector();
            this.specialTypes.add(new PendingToolbarItem());
        }
        return this.specialTypes;
    }

    @Override
    public final Vector getSpecialPerspectives() {
        if (this.hiddenTypes == null) {
            this.hiddenTypes = new Vector();
        }
        return this.hiddenTypes;
    }

    @Override
    public final Evaluation findEvaluation() {
        return this.project;
    }

    @Override
    public final Subject findSubject() {
        // Null until a project has been activated.
        if (this.project == null) {
            return null;
        }
        return this.project.getSubject();
    }

    @Override
    public final Boolean isMultiProject() {
        return Boolean.FALSE;
    }

    /**
     * Entry point for the dialog callbacks in this package; it delegates to onDisplayEvaluation.
     */
    protected final void switchProject(Evaluation evaluation) {
        onDisplayEvaluation(evaluation);
    }

    @Override
    protected final void onDisplayEvaluation(Evaluation evaluation) {
        // The evaluation must not be null. Only a different project closes the separate
        // perspective window, is activated and is announced by a status message on the message
        // bus. Choosing the current project again just refreshes.
        if (!evaluation.equals(this.project)) {
            if (this.subWindow != null) {
                this.subWindow.close();
            }
            activateProject(evaluation);
            MessageBus.dispatchMessage(new StatusMessage(new StringBuilder("Zu Projekt ").append(this.project.getLabel(true)).append(" gewechselt.").toString()));
            refreshCurrent();
        } else {
            refreshCurrent();
        }
    }

    @Override
    public final WindowPlacement createWindowPlacement() {
        return WindowPlacement.TOP;
    }

    @Override
    public final DeferredPanel createMainDeferredPanel() {
        return new StatusPanel(isMultiUser(), true);
    }

    @Override
    public final DeferredPanel createSecondDeferredPanel() {
        return new UserProjectPanel();
    }

    @Override
    protected final ThemeProvider createThemeProvider() {
        return new QuestorProTheme();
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
    protected final NewProjectDialog createProjectDialog(Subject sessionId) {
        return new NewProjectDialog(sessionId);
    }

    public static Person getOrCreateDummyStudy(Subject session) {
        Person person;
        // Looks up the placeholder person by external id dummy in the given subject and creates it
        // only when it is missing, so repeated calls return the same record.
        if ((person = Person.findByExtIdAndSubject("dummy", 
          session)) == null) {
            person = Person.createFromFields("dummy", "dummy", "", "", Secretariat.none, "", false, false, session, Language.getDefaultLanguage(), null, "dummy");
        }
        return person;
    }

    public static Category getOrCreateDummyCase(Evaluation evaluation) {
        // Same find-or-create pattern for the placeholder category of the evaluation.
        Category studyCase = Category.findByName("dummy", evaluation);
        if (studyCase == null) {
            studyCase = Category.create(new Category2("dummy", evaluation));
        }
        return studyCase;
    }

    public static CourseType getOrCreateDummySurvey(Evaluation studyCase) {
        // Same find-or-create pattern for the placeholder course type.
        CourseType survey = CourseType.findByName("dummy", studyCase);
        if (survey == null) {
            survey = CourseType.create("dummy", studyCase);
        }
        return survey;
    }

    @Override
    public final ScanFolders createProject() {
        // Created once, with the scan input directory setting; loadData calls this so the model
        // exists when the window is built.
        if (this.statusModel == null) {
            this.statusModel = new ScanFolders(false, new ScanInputDirSetting());
        }
        return this.statusModel;
    }


    /**
     * The scan folders of the project read their input directory when the window is built.
     */
    @Override
    protected final void loadData() {
        createProject();
    }

    /** The tiles of the start screen: the main perspectives. */
    public final Vector getItemList() {
        return getMainPerspectives();
    }

    /** Shows the activated project: builds the window the first time, else refreshes its view. */
    private void showProject() {
        if (!AppContext.isInitialized()) {
            buildMainWindow();
        } else {
            refreshCurrent();
        }
    }
}
