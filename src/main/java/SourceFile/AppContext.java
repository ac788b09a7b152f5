package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * Das Hauptfenster der Anwendung. Hält die zur aktuellen Ansicht gehörenden Panels und erzeugt
 * die Menüs der Anwendung.
 */
public abstract class AppContext extends JFrame implements Step {
   /**
    * Log4j logger for this class; debug output is only built when debug logging is enabled.
    */
   private static final Logger logger = Logger.getLogger(AppContext.class);

   /**
    * Shared with ShowPerspectiveCallback. Perspective cards are keyed by getHeader(); the main
    * panel card is keyed by its class name.
    */
   CardLayout cardLayout = new CardLayout();
   protected JMenuBar menuBar;
   JComponent contentPanel;

   /**
    * Created at most once per VM by startDbLockThread and never reset here.
    */
   private static DbLockThread dbLockThread;

   /**
    * this singleton instance
    */
   static AppContext instance;

   private User user;
   private ThemeProvider theme;
   protected NavigationItem currentItem;

   /**
    * Every entry is told onDone once during doExit, and the list is then emptied.
    */
   private static Vector<Notifiable> notifiables = new Vector<Notifiable>();

   /**
    * Set only as the last step of buildMainWindow; getIfInitialized returns null until then.
    */
   private static boolean initialized;

   private static boolean lockEnabled;

   private OverlayPanel overlay;

   /**
    * Set in doExit only after the current item agreed to close. Every later exit request is
    * ignored.
    */
   private static boolean shuttingDown;

   /**
    * The glass pane that accept() displaced for a progress dialog; finish() puts it back.
    */
   private Component savedGlassPane;

   /**
    * Erzeugt ein neues Hauptfenster. Konstruktor.
    * @param user: der aktuelle Benutzer
    */
   protected AppContext(final User user) {
      ActionRunner.setProgressDisplay(this);

      User.clearCache();
      this.user = user;
      if (logger.isDebugEnabled()) {
         logger.debug("Application.user initialized with \"" + user + "\"");
      }

      // Only one main window per VM. A second construction throws here.
      if (instance != null) {
         throw new RuntimeException("Fatal error: can only have one Application per VM");
      }
      instance = this;
      AppFrames.mainFrame = this;

      // getTheme() reads instance.theme, so theme must be assigned after instance and before the
      // highlight colour is taken from it.
      theme = createThemeProvider();
      ActionRunner.setHighlightColor(getTheme().getShadowColor());

      // Must come before updateTitle, because getTitlePrefix reads UiConstants.APP_TITLE.
      final String title = getCustomTitle();
      if (title != null) {
         UiConstants.APP_TITLE = title;
      }

      setIconImage(theme.getAppIcon().getImage());

      updateTitle(Messages.getDefaultMessage("mainscreen.ti"));

      // Compute minimum size - borders take some space
      final JFrame frame = new JFrame();
      frame.pack();
      final Insets borderSize = frame.getInsets();
      frame.dispose();
      final Dimension minimumSize = new Dimension(theme.getButtonSize());
      minimumSize.width += borderSize.left + borderSize.right;
      minimumSize.height += borderSize.top + borderSize.bottom;
      setSize(minimumSize);
      setMinimumSize(minimumSize);

      // Closing goes through the window listener, so exit can be confirmed and shutdown can run.
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

      overlay = new OverlayPanel(UiConstants.TITLE_FONT);
      setGlassPane(overlay);

      addWindowHandler();

      // Also snaps the frame back after resizes that go below the minimum.
      addComponentListener(new MinimumSizeListener(this, minimumSize));
   }

   protected String getCustomTitle() {
      return null;
   }

   /**
    * A non-null message shows the overlay and disables the frame; null hides it and re-enables the
    * frame. The overlay is reinstalled because a progress dialog may have replaced the glass pane.
    * Requires an existing instance.
    */
   public static void setGlassMessage(final String message) {
      instance.overlay.setMessage(message);
      instance.setGlassPane(instance.overlay);
      instance.overlay.setVisible(message != null);
      instance.setEnabled(message == null);
   }

   /**
    * Erzeugt den zur implementierten Applikation passenden ThemeProvider.
    * Wird beim Anwendungsstart im Konstruktor aufgerufen, und nimmt an,
    * dass die zurückgegebene Instanz nicht null ist (wenn doch, kommt es statt einer aussagekräftigen
    * Exception zu einer NullPointerException im Konstruktor).
    * @return ein passender ThemeProvider zur Anwendungsklasse.
    */
   protected abstract ThemeProvider createThemeProvider();

   /**
    * Zeigt die angegebene Evaluation an.
    * @param evaluation: Evaluation, die angezeigt werden soll.
    */
   public abstract void displayEvaluation(final Evaluation evaluation);

   /**
    * Erzeugt das Hauptfenster.
    */
   public void buildMainWindow() {
      // Fonts are registered before data is loaded and any panel is created.
      Initializer.registerFonts();
      loadData();

      final Container contentPane = getContentPane();
      contentPane.setLayout(new BorderLayout());

      contentPanel = new JPanel();
      contentPanel.setLayout(cardLayout);
      contentPanel.setBackground(Color.WHITE);

      final BasePluginPanel mainPanel = createMainPanel();
      contentPanel.add(mainPanel, mainPanel.getClass().getName());
      // Each non-null perspective becomes a card and is initialised after it has been added.
      addPerspectivesToLayout(getMainPerspectives());
      addPerspectivesToLayout(getSubordinatePerspectives());
      addPerspectivesToLayout(getSpecialPerspectives());
      contentPane.add(contentPanel, BorderLayout.CENTER);
      createMenus();

      contentPane.add(new StatusBar(), BorderLayout.SOUTH);

      // getEvaluation and getSubject throw UnsupportedOperationException when the subclass does
      // not support them.
      if (Initializer.isFeatureEnabled(Feature.USERLOG)) {
         UserLog.logEvent(user, getEvaluation(), getSubject(), UserLogEventType.LOGON);
      }

      // currentItem is still null here. If the main panel reports no icon name, it becomes the
      // first current item without any canLeave check.
      switchTo(createMainPanel(), false);

      DbParamGroup.initialize();

      initialized = true;
   }

   /**
    * Startet den Sperr-Thread einmalig, sofern Sperren aktiviert sind.
    */
   public static synchronized void startDbLockThread() {
      // Does nothing unless setLockEnabled(true) came first. The method is synchronized, so
      // concurrent callers start at most one thread.
      if (!lockEnabled) {
         return;
      }

      if (dbLockThread != null) {
         return;
      }

      dbLockThread = new DbLockThread();
      // The flag is set before the thread starts.
      dbLockThread.running = true;
      new Thread(dbLockThread).start();
   }

   /**
    * Lädt die Daten, die von der Applikation dargestellt werden sollen.
    */
   protected abstract void loadData();

   /**
    * Liefert die Hauptperspektiven, die im Menue <b>Perspektiven</b> angeboten werden.
    * @return ein Vector mit den Perspektiven, die angeboten werden sollen
    */
   public abstract Vector getMainPerspectives();

   /**
    * Liefert die untergeordneten Perspektiven, die im Menue <b>Perspektiven</b> angeboten werden.
    * @return ein Vector mit den Perspektiven, die angeboten werden sollen
    */
   public abstract Vector getSubordinatePerspectives();

   /**
    * Liefert die speziellen Perspektiven, die im Menue <b>Perspektiven</b> angeboten werden.
    * @return ein Vector mit den Perspektiven, die angeboten werden sollen
    */
   public abstract Vector getSpecialPerspectives();

   /**
    * Liefert das Hauptpanel der Anwendung.
    * @return das Hauptpanel
    */
   protected abstract BasePluginPanel createMainPanel();

   /**
    * Erzeugt eine neue Evaluation zum angegebenen Fach.
    * @param subject: Subjekt der anzulegenden Evaluation.
    * @return die neue Evaluation, oder null, wenn diese Methode nicht implementiert wird.
    */
   protected EvaluationCreator createEvaluationFor(final Subject subject) {
      return null;
   }

   /**
    * Ermittelt die aktuelle Evaluation.
    * @return die aktuelle Evaluation. Unter Umständen null, muss dann in abgeleiteten Implementationen behandelt werden.
    */
   protected Evaluation findEvaluation() {
      return null;
   }

   /**
    * Ermittelt, ob der aktuelle Benutzer mit expertMode arbeitet. 
    * @return das Ergebnis der Anfrage.
    */
   public Boolean getExpertMode() {
      return null;
   }

   /**
    * Ermittelt das Subjekt, für das die Anwendung gerade geöffnet ist.
    * @return das Subjekt.
    */
   protected Subject findSubject() {
      return null;
   }

   /**
    * Fügt den WindowListener ein, der das Schließen des Fensters behandelt. Kann von abgeleiteten Klassen überschrieben werden.
    */
   protected void addWindowHandler() {
      addWindowListener(new WindowCloseListener(this));
   }

   /**
    * Beendet die Anwendung über einen QuitTask mit dem Exit-Code 0; der übergebene Code wird nicht verwendet.
    */
   public static void exitApplication(int returnCode) {
      final ExitApplicationAction action = new ExitApplicationAction();
      action.setExitCode(0);
      final BackgroundTask task = createQuitTask(true);
      task.setFinishedListener(new ExitCallback(action));
      ActionRunner.queueAction(task);
   }

   /**
    * Zeigt den Bereich der Applikation, den das uebergebene Navigationselement darstellt. Hat sich der Bereich nicht veraendert,
    * wird er nicht neu geladen.
    * @param item: Navigationselement, das den anzuzeigenden Bereich darstellt. Darf nicht <code>null</code> sein.
    * @param prevOnError: Legt fest, ob das aktuelle Element beim Wechsel geschlossen (true) oder
    * aktualisiert (false) wird.
    */
   public final void switchTo(final NavigationItem item, final boolean prevOnError) {
      // A non-null icon name is treated as an error message and blocks the switch. The marker text
      // only suppresses the dialog.
      final String errorMessage = item.getIconName();
      if (errorMessage != null) {
         if (!Messages.equalsInLanguage(errorMessage, "DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER")) {
            UiFactory.showErrorMessage(errorMessage);
         }

         // If nothing is shown yet, fall back to the main panel instead of leaving the frame
         // empty.
         if (currentItem == null) {
            activateMainPanel(false);
         }
      }
      else if (currentItem != item) {
         if (currentItem != null) {
            // If the current item refuses to be left, it stays shown and only an info message is
            // reported.
            if (!currentItem.isEnabled4()) {
               MessageBus.reportInfo(Messages.getDefaultMessage("mainscreen.in.current.persp.not.changed"));
               return;
            }

            // If the current item has an action, the switch is deferred: ShowPerspectiveCallback
            // completes it once the action has finished, and the close or refresh below is
            // skipped.
            final BackgroundTask action = instance.currentItem.createAction();
            if (action != null) {
               action.setVolatileFinishedListener(new ShowPerspectiveCallback(this, item));

               ActionRunner.queueAction(action);
               return;
            }
            instance.currentItem.refresh();

            if (prevOnError) {
               currentItem.close();
            }
            else {
               currentItem.refresh();
            }
         }
         currentItem = item;

         // switch panel to the newly displayed item
         cardLayout.show(contentPanel, item.getHeader());
         onPerspectiveChanged();
         updateTitle(item.getTitle());

         // Reset only after the card has become visible.
         item.reset();

         repaint();
      }
   }

   /**
    * Each item must also be a Component. Null entries are skipped.
    */
   private void addPerspectivesToLayout(final Vector perspectives) {
      for (int i = 0; i < perspectives.size(); i++) {
         final NavigationItem item = (NavigationItem) perspectives.elementAt(i);
         if (item != null) {
            contentPanel.add((Component) item, item.getHeader());
            item.reset3();
         }
      }
   }

   /**
    * Gibt an, ob eine Evaluation offen ist.
    * @return der Test auf Vorhandensein einer Evaluation.
    */
   public static boolean hasOpenEvaluation() {
      // Null-safe, unlike getEvaluation(), which throws when no evaluation is available.
      return instance != null && instance.findEvaluation() != null;
   }

   /**
    * Gibt an, ob ein Subjekt offen ist.
    * @return der Test auf Vorhandensein des Subjekts.
    */
   public static boolean hasOpenSubject() {
      return instance != null && instance.findSubject() != null;
   }

   /**
    * Ermittelt die aktuelle Evaluation.
    * @return die aktuelle Evaluation.
    */
   public static Evaluation getEvaluation() {
      // Throws instead of returning null; use hasOpenEvaluation() to test first.
      final Evaluation evaluation = instance.findEvaluation();
      if (evaluation == null) {
         throw new UnsupportedOperationException("This Application does not support the concept of an open Evaluation.");
      }

      return evaluation;
   }

   /**
    * Ermittelt das PaperControl, das der Anwendung zugrunde liegt.
    * @return das PaperControl.
    */
   public static ScanFolders getProject() {
      // createProject() is called on every access, so each call may build a new Project.
      final ScanFolders project = instance.createProject();
      if (project == null) {
         throw new UnsupportedOperationException("This Application does not support the concept of a PaperControl.");
      }

      return project;
   }

   /**
    * Ermittelt das Subjekt, für das die Anwendung gerade geöffnet ist.
    * @return das Subjekt.
    */
   public static Subject getSubject() {
      final Subject subject = instance.findSubject();
      if (subject == null) {
         throw new UnsupportedOperationException("This Application does not support the concept of an open Fach.");
      }

      return subject;
   }

   /**
    * Gibt an, welcher User gerade mit dem Programm arbeitet.
    * @return ermittelt einen User-Objekt für den aktuellen Benutzer.
    */
   public static User getUser() {
      // Null until the main window has been constructed.
      if(instance != null) {
         return instance.user;
      }
      return null;
   }

   /**
    * Setzt den Text in der TitleBar neu.
    * @param title: Titel, der dargestellt werden soll.
    */
   protected final void updateTitle(final String title) {
      // For example, "App - " followed by "Main" gives "App - Main". In test mode the sandbox text
      // is inserted between the two.
      setTitle(getTitlePrefix() + title);
   }

   /**
    * Liefert den string, der der aktuellen Detail-Navigationsansicht im Applikationstitel
    * vorangestellt wird.
    * @return der Prefix-string.
    */
   protected String getTitlePrefix() {
      final StringBuilder prefix = new StringBuilder();
      prefix.append(UiConstants.APP_TITLE);
      if (Initializer.isTestMode()) {
         prefix.append(" - ");
         prefix.append(Messages.getDefaultMessage("mainscreen.wt.sandbox"));
      }
      prefix.append(" - ");

      return prefix.toString();
   }

   /**
    * Gibt an, ob der Benutzer mit den Experten-Optionen arbeitet.
    * @return der Test, ob der Benutzer mit den Experten-Optionen arbeitet.
    */
   public static boolean isExpertMode() {
      // False without an instance. Throws if the subclass leaves getExpertMode() returning null.
      if (instance == null) {
         return false;
      }

      final Boolean expertMode = instance.getExpertMode();
      if (expertMode == null) {
         throw new UnsupportedOperationException("This Application does not support the concept of expert mode.");
      }

      return expertMode;
   }

   /**
    * Gibt an, ob im benutzerdefinierten Modus ("Custom Mode") gearbeitet wird.
    * @return der Test, ob im benutzerdefinierten Modus gearbeitet wird.
    */
   public static boolean isCustomMode() {
      // No null check: requires an instance.
      return instance.customModeEnabled();
   }

   public static boolean isWriteAllowed() {
      if (instance == null) {
         // Writing counts as allowed before any window exists.
         return true;
      }

      return instance.writeAllowed();
   }

   public static boolean isRestrictedMode() {
      return instance.restricted();
   }

   /**
    * Liefert die aktuell geöffnete Datei der Anwendung.
    * @return die Datei, oder null, wenn keine vorhanden ist.
    */
   public static File getCurrentFile() {
      if (instance == null)
         return null;
      return instance.currentFile();
   }

   /**
    * Aktualisiert die Anzeige des aktuell geöffneten Bereichs.
    */
   public static void refreshCurrent() {
      if (instance == null)
         return;

      // A refusal skips everything, including onRefreshed.
      if (!instance.currentItem.isEnabled4()) {
         return;
      }

      // An action replaces the direct refresh. onRefreshed runs right after the action is queued,
      // not after it finishes.
      BackgroundTask action = instance.currentItem.createAction();
      if (action == null) {
         instance.currentItem.refresh();
      }
      else {
         ActionRunner.queueAction(action);
      }

      instance.onRefreshed();
   }

   /**
    * Gibt an, ob die Anwendung in einem eingeschränkten Modus arbeitet.
    * @return der Test, ob die Anwendung in einem eingeschränkten Modus arbeitet.
    */
   boolean restricted() {
      return false;
   }

   /**
    * Ermittelt das Hauptfenster der Anwendung.
    * @return das Hauptfenster.
    */
   public static JFrame getMainWindow() {
      if (instance == null) {
         // Falls back to UiFactory.createMainFrame() until the singleton exists.
         return UiFactory.createMainFrame();
      }

      return instance;
   }

   protected final void refreshInterface() {
      ActionRunner.queueAction(new RefreshUiTask(this));
   }

   protected String getChangeEvalTitle() {
      return Messages.getDefaultMessage("mainsreen.ti.change.eval");
   }

   protected final JMenu createUserMenu(boolean allowPasswordChange) {
      return createUserMenu(allowPasswordChange, null, true);
   }

   /**
    * Items are added in a fixed order: password, properties, area roles. The area entry appears
    * only when a list is given.
    */
   protected final JMenu createUserMenu(final boolean allowPasswordChange, final List passwordableAreas, final boolean allowEvaluationAccess) {
      final JMenu userMenu = UiFactory.createMenu(Messages.getDefaultMessage("mainscreen.mt.user"));

      if (allowPasswordChange) {
         userMenu.add(new ActionMenuItem(Messages.getDefaultMessage("mainscreen.mi.change.password"), new PasswordChangeDialog()));
      }

      if (allowEvaluationAccess) {
         final UserPropertiesDialog dialog = new UserPropertiesDialog();
         // After the properties dialog, all perspectives are reloaded through reloadItems(false).
         dialog.submitListener = new ReloadListener(this);
         userMenu.add(new ActionMenuItem(Messages.getDefaultMessage("mainscreen.mi.user.properties"), dialog));
      }

      if (passwordableAreas != null) {
         userMenu.add(new ActionMenuItem(Messages.getDefaultMessage("mi.activate.area.roles"),
                 new PasswordDialog(passwordableAreas)));
      }

      return userMenu;
   }

   /**
    * Beendet die Anwendung.
    */
   public static void exit(final int returnCode) {
      exitWithMessage(returnCode, null, null);
   }

   /**
    * Beendet die Anwendung unter Ausgabe der angegebenen Meldung.
    *
    * @param returnCode : der RückgabeCode der Anwendung an das Betriebssystem
    * @param messageTitle : der Titel (Header) eines Dialogs, der nach dem Beenden erscheinen soll; gibt null an, wenn kein Dialog angezeigt werden soll
    * @param message : die Meldung, die in der Box angezeigt wird; gibt null an, wenn kein Dialog angezeigt werden soll
    */
   public static void exitWithMessage(final int returnCode, final String messageTitle, final String message) {
      final User user = getUser();

      // -1 marks an unknown user, so doExit skips the logoff entry and lock cleanup.
      doExit(returnCode, user == null ? -1 : user.getUserId().intValue(), messageTitle, message);
   }

   /**
    * Beendet die Anwendung für den angegebenen Benutzer.
    *
    * @param returnCode : der RückgabeCode der Anwendung an das Betriebssystem
    * @param userId : ID des Users, für den die Sperren aufgehoben werden sollen, -1, wenn kein Benutzer bekannt ist
    */
   public static void exitForUser(final int returnCode, final int userId) {
      doExit(returnCode, userId, null, null);
   }

   /**
    * Synchronized together with shuttingDown, so the shutdown sequence runs at most once.
    */
   private static synchronized void doExit(final int returnCode, final int userId, final String messageTitle, final String message) {
      if (shuttingDown) {
         return;
      }

      if (instance != null && instance.currentItem != null) {
         // A refusal returns before shuttingDown is set, so the exit can be requested again later.
         if (!instance.currentItem.isEnabled4()) {
            return;
         }

         instance.currentItem.close();
      }

      shuttingDown = true;
      Initializer.clearModelCache();

      // Database work happens only when a user is known and the DBMS is up.
      if ((userId != -1) && Initializer.isDbmsInitialized() && Initializer.getDbmsHolder().initialized) {
         // The hasOpen checks come first because getEvaluation and getSubject throw when
         // unsupported.
         if (Initializer.isFeatureEnabled(Feature.USERLOG) && hasOpenEvaluation() && getEvaluation() != null && hasOpenSubject() && getSubject() != null) {
            UserLog.logEvent(User.findById(userId), getEvaluation(), getSubject(), UserLogEventType.LOGOFF);
         }

         // Removes this client's locks for the user only when locking is enabled.
         if (lockEnabled) {
            FachLockStore.deleteClientLocks(userId, Initializer.getClientId());
         }
      }

      for (final Notifiable notifiable : notifiables) {
         notifiable.onDone();
      }

      notifiables.removeAllElements();

      if (Initializer.isDbmsInitialized() && Initializer.getDbmsHolder().initialized) {
         final SqlDialect sqlDialect = Initializer.getDbmsSettings();
         // Queued ahead of ShutdownAction.
         ActionRunner.queueAction(new SaveDataTask(sqlDialect));
      }

      ActionRunner.queueAction(new ShutdownAction(message, messageTitle, returnCode));
   }

   /**
    * Erzeugt einen Task, mit dem die Anwendung beendet wird.
    * @param doExit: Hier ueberfluessig, wird nicht beruecksichtigt.
    */
   public static BackgroundTask createQuitTask(final boolean doExit) {
      // Always forces a return to the main panel; the argument is ignored.
      return new QuitTask(true);
   }

   /**
    * Oeffnet das Hauptpanel der Anwendung.
    * @param doLogic: wird als prevOnError an switchTo weitergegeben.
    */
   public static void activateMainPanel(final boolean doLogic) {
      // Requires an instance. doLogic true closes the current item, false refreshes it.
      instance.switchTo(instance.createMainPanel(), doLogic);
   }

   public static AppContext getIfInitialized() {
      if (initialized) {
         return instance;
      }

      return null;
   }

   /**
    * Erzeugt das Menue <b>Perspektiven</b>, in dem alle Menueitems aufgeführt werden, die in
    * diesem Feld angeboten werden.
    * @return das Menue <b>Perspektiven</b>.
    */
   public final JMenu createPerspectivesMenu() {
      final JMenu menu = UiFactory.createMenu(Messages.getDefaultMessage("mainscreen.mt.perspectives"));

      // Accelerator example: the main panel gets '0', and three main perspectives get '1' to '3'.
      // Subordinate perspectives continue at '4'; if there are no main perspectives they start at
      // '1'. Special perspectives get no accelerator.
      char i = '1';
      int n = 0;

      final boolean noSpecialPerspectives = getSpecialPerspectives().isEmpty();
      final boolean noSubordinatePerspectives = getSubordinatePerspectives().isEmpty();

      // n counts the groups added so far. Group headers and separators appear only when more than
      // one group is present.
      if (!getMainPerspectives().isEmpty()) {
         n++;
         if (!noSubordinatePerspectives || !noSpecialPerspectives) {
            addDisabledItem(menu, getMainPerspectivesTitle());
         }

         menu.add(createPerspectiveItem(createMainPanel(), '0', DialogUtils.menuShortcutMask));
         i = addPerspectiveItems(menu, getMainPerspectives(), '1', DialogUtils.menuShortcutMask);
      }
      if (!noSubordinatePerspectives) {
         if (n > 0) {
            menu.add(new JSeparator(SwingConstants.HORIZONTAL));
            addDisabledItem(menu, getSubordinatePerspectivesTitle());
         }
         n++;
         addPerspectiveItems(menu, getSubordinatePerspectives(), i, DialogUtils.menuShortcutMask);
      }
      if (!noSpecialPerspectives) {
         if (n > 0) {
            menu.add(new JSeparator(SwingConstants.HORIZONTAL));
            addDisabledItem(menu, Messages.getDefaultMessage("mainscreen.special.perspectives"));
         }
         addPerspectiveItems(menu, getSpecialPerspectives(), '0', -1);
      }

      return menu;
   }

   private static void addDisabledItem(final JMenu menu, final String text) {
      final JMenuItem item = new JMenuItem(text);
      item.setEnabled(false);
      menu.add(item);
   }

   /**
    * Returns the next unused character. Null items are skipped and do not use up a character.
    */
   private char addPerspectiveItems(final JMenu menu, final Vector items, char accel, final int modifier) {
      for (final Object o : items) {
         final NavigationItem item = (NavigationItem) o;
         if (item != null) {
            final ActionMenuItem menuItem = createPerspectiveItem(item, accel, modifier);
            accel++;
            menu.add(menuItem);
         }
      }

      return accel;
   }

   private ActionMenuItem createPerspectiveItem(final NavigationItem item, final char accel, final int modifier) {
      final ActionMenuItem perspectiveItem = new ActionMenuItem(item.getTitle(), new DocumentActionListener(this, item));
      // Characters after '9' (':' and so on) have a numeric value of -1 and get no accelerator. A
      // modifier of -1 also suppresses it.
      final int kcode = Character.getNumericValue(accel);
      if (modifier != -1 && kcode >= 0 && kcode < 10) {
         perspectiveItem.setAccelerator(KeyStroke.getKeyStroke(accel, modifier));
      }
      return perspectiveItem;
   }

   /**
    * Ermittelt die View-Platzierung für diese Anwendung.
    * @return die Platzierung.
    */
   public static WindowPlacement getWindowPlacement() {
      return instance.createWindowPlacement();
   }

   /**
    * Ermittelt die View-Platzierung für diese Applikationsklasse.
    * @return die Platzierung.
    */
   public abstract WindowPlacement createWindowPlacement();

   /**
    * Zeigt die angegebene Evaluation an. Wirft ohne Überschreibung eine UnsupportedOperationException.
    * @param evaluation: Evaluation, die angezeigt werden soll.
    */
   protected void onDisplayEvaluation(final Evaluation evaluation) {
      throw new UnsupportedOperationException("This Application does not support the concept of an open Evaluation.");
   }

   /**
    * Zeigt die angegebene Evaluation an.
    * @param evaluation: Evaluation, die angezeigt werden soll.
    */
   public static void showEvaluation(final Evaluation evaluation) {
      // Requires an instance. Throws UnsupportedOperationException unless onDisplayEvaluation is
      // overridden.
      instance.onDisplayEvaluation(evaluation);
   }

   /**
    * Aktualisiert die Anzeige des aktuell geöffneten Bereichs.
    */
   public static void reloadCurrent() {
      reload(true);
   }

   /**
    * Lädt den aktuell geöffneten Bereich der Anwendung neu.
    * @param prevOnError: wird nicht berücksichtigt.
    */
   public static void reload(final boolean prevOnError) {
      if (instance != null) {
         // Always reloads only the current item, whatever argument is given.
         instance.reloadItems(true);
      }
   }

   /**
    * Lädt die Bereiche der Applikation neu.
    * @param validate: Legt fest, ob nur das aktuelle Element neu geladen werden soll (true), oder alle (false).
    */
   public final void reloadItems(final boolean validate) {
      // true activates only the current item; false activates every perspective and refreshes the
      // main panel.
      if (validate) {
         if (currentItem != null) {
            currentItem.activate();
         }
      }
      else {
         for (final Object o : getMainPerspectives()) {
            final NavigationItem item = (NavigationItem) o;
            if (item != null) {
               item.activate();
            }
         }
         for (final Object o : getSubordinatePerspectives()) {
            final NavigationItem item = (NavigationItem) o;
            if (item != null) {
               item.activate();
            }
         }
         for (final Object o : getSpecialPerspectives()) {
            final NavigationItem item = (NavigationItem) o;
            if (item != null) {
               item.activate();
            }
         }

         createMainPanel().refreshAll();
      }
   }

   public static void addNotifiable(final Notifiable notifiable) {
      notifiables.add(notifiable);
   }

   public static DeferredPanel getMainDeferredPanel() {
      return instance.createMainDeferredPanel();
   }

   public abstract DeferredPanel createMainDeferredPanel();

   public abstract DeferredPanel createSecondDeferredPanel();

   public static DeferredPanel getSecondDeferredPanel() {
      return instance.createSecondDeferredPanel();
   }

   public String getMainPerspectivesTitle() {
      return Messages.getDefaultMessage("mainscreen.main.perspectives");
   }

   public String getSubordinatePerspectivesTitle() {
      return Messages.getDefaultMessage("mainscreen.subord.perspectives");
   }

   /**
    * Builds the menu bar of the window; called while the window is built.
    */
   protected void createMenus() {
      menuBar = new JMenuBar();
      menuBar.add(createPerspectivesMenu());
      setJMenuBar(menuBar);
   }

   void onPerspectiveChanged() {
   }

   public ScanFolders createProject() {
      return null;
   }

   public static ThemeProvider getTheme() {
      if (instance == null) {
         // Before construction, a new ZensusIconProvider is returned on every call.
         return new ZensusIconProvider();
      }
      return instance.theme;
   }

   public static boolean isInitialized() {
      return initialized;
   }

   public static void refreshUi() {
      instance.refreshInterface();
   }

   public static boolean isSettingEnabled(final Setting setting) {
      if (instance == null) {
         return false;
      }

      return instance.checkSetting(setting);
   }

   boolean checkSetting(final Setting setting) {
      return false;
   }

   public static void setLockEnabled(final boolean lockEnabled) {
      // Must be set before startDbLockThread. It also decides whether doExit deletes client locks.
      AppContext.lockEnabled = lockEnabled;
   }

   public boolean customModeEnabled() {
      return false;
   }

   public boolean writeAllowed() {
      return true;
   }

   /**
    * Gibt an, ob die Anwendung beendet werden darf.
    * @return true, wenn das Beenden erlaubt ist.
    */
   public boolean allowsExit() {
      return true;
   }

   /**
    * Gibt an, ob sich der Benutzer abmelden darf.
    * @return true, wenn das Abmelden erlaubt ist.
    */
   public boolean allowsLogout() {
      return true;
   }

   public static boolean isExitAllowed() {
      return instance.allowsExit();
   }

   public static boolean isLogoutAllowed() {
      return instance.allowsLogout();
   }

   public static boolean canSave() {
      if (instance == null) {
         return true;
      }

      return instance.isSavePossible();
   }

   public boolean isSavePossible() {
      return true;
   }

   /**
    * Liefert die aktuell geöffnete Datei der Anwendung.
    * @return die Datei, oder null, wenn keine vorhanden ist.
    */
   public File currentFile() {
      return null;
   }

   protected void onRefreshed() {
   }

   /**
    * Ruft den Hook onRefresh der Anwendung auf, sofern eine Anwendung existiert.
    */
   public static void triggerRefresh() {
      if (instance == null) {
         return;
      }

      instance.onRefresh();
   }

   protected void onRefresh() {
   }

   /**
    * Kann von abgeleiteten Klassen verwendet werden, um eine Datei mit Onlinedokumentation
    * einzubinden.
    * @return die Datei, die die Manualseiten enthält.
    */
   protected abstract File getManualFile();

   /**
    * Erzeugt ein ActionMenuItem, das die Hilfe zur Anwendung öffnet.
    * @return das Menuelement fuer die Hilfe, oder null, wenn keine Hilfe vorhanden ist.
    */
   protected final ActionMenuItem createManualMenuItem() {
      ActionMenuItem item = null;
      String title = Messages.getDefaultMessage("mainscreen.main.manual");
      OpenManualTask manualAction = null;
      File file = getManualFile();
      // A local manual file that exists takes precedence over the database document. Expert mode
      // adds the source to the title.
      if (file != null && file.exists()) {
         manualAction = new OpenManualTask(this, file);
      }
      DocumentExportDialog dialog = null;
      if (manualAction != null) {
         if (isExpertMode()) {
            title += " " + Messages.getDefaultMessage("mainscreen.main.manual.local");
         }
         item = new ActionMenuItem(title, manualAction);
      }
      else {
         final Document2 manualDocument = getManualDocument();
         if (manualDocument != null) {
            dialog = new DocumentExportDialog(new DocumentExportTask());
            dialog.apply(manualDocument);
         }
         if (dialog != null) {
            if (isExpertMode()) {
               title += " " + Messages.getDefaultMessage("mainscreen.main.manual.fromdb");
            }
            item = new ActionMenuItem(title, dialog);
         }
      }

      // F1 is bound only when a manual exists. The method returns null when neither source is
      // available.
      if (item != null) {
         item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
      }

      return item;
   }

   /**
    * Kann von abgeleiteten Klassen verwendet werden, um ein Dokument mit Onlinedokumentation aus der Datenbank
    * einzubinden.
    * @return das Dokument, das die Manualseiten enthält.
    */
   protected Document2 getManualDocument() {
      return null;
   }

   /**
    * Gibt an, ob sich die Anwendung im custom state befindet.
    * @return der Test, ob sich die Anwendung im custom state befindet.
    */
   public static boolean isCustomState() {
      if (instance == null) {
         return false;
      }

      return instance.checkCustomState();
   }

   protected boolean checkCustomState() {
      return false;
   }

   /**
    * Erzeugt eine neue Evaluation zum angegebenen Subjekt.
    * @param subject: Subjekt der anzulegenden Evaluation.
    * @return die neue Evaluation; wird sie nicht unterstützt, wird eine UnsupportedOperationException geworfen.
    */
   public static EvaluationCreator createEvaluation(final Subject subject) {
      // before the main window exists (the start) the evaluation is created with the plain dialog
      final EvaluationCreator evaluation = instance == null ? new NewEvaluationDialog(subject) : instance.createEvaluationFor(subject);
      if (evaluation == null) {
         throw new UnsupportedOperationException("This Application does not support creating new evaluations.");
      }

      return evaluation;
   }

   /**
    * Liefert das oberste Fach zum aktuellen Subjekt, oder das Wurzelfach, wenn keine Anwendung
    * existiert oder der Benutzer verborgen ist.
    * @return das oberste Fach
    */
   public static Subject getCurrentSubject() {
      // Hidden users always get the root subject. Otherwise getSubject() throws if the subclass
      // has no open subject.
      if (instance == null || getUser().isHidden()) {
         return Subject.getRoot();
      }

      return getSubject().getTopAncestor();
   }

   public static void save() {
      instance.onSave();
   }

   protected void onSave() {
   }

   /**
    * Druckt die aktuelle Version der geöffneten Datei; Fenster ohne Datei drucken nichts.
    */
   protected void printVersion() {
   }

   /**
    * Öffnet die Auswahl der Evaluation, mit der gearbeitet wird. Fenster ohne Evaluationswahl
    * behalten die aktuelle Evaluation.
    */
   protected void chooseEvaluation() {
      refreshCurrent();
   }

   /**
    * @return true, wenn das Fenster Evaluationen verwaltet (Auswahl, Anlegen, Löschen).
    */
   boolean isManagerMode() {
      return false;
   }

   /**
    * Erzeugt den Dialog zum Anlegen einer Evaluation.
    * @param subject: Fach der neuen Evaluation.
    * @return der Dialog, oder null, wenn dieses Fenster keine Evaluationen anlegt.
    */
   protected EvaluationDialog createEvaluationDialog(final Subject subject) {
      return null;
   }

   /**
    * @return TRUE, wenn mehrere Projekte zugleich geöffnet sein können, FALSE, wenn nur eines;
    * null, wenn das Fenster keine Projekte kennt.
    */
   public Boolean isMultiProject() {
      return null;
   }

   /**
    * @return true, wenn das Fenster Daten importieren kann.
    */
   boolean supportsImport() {
      return false;
   }

   /**
    * @return true, wenn mehrere Fenster dieser Anwendung zugleich offen sein dürfen.
    */
   public boolean supportsMultipleWindows() {
      return true;
   }

   /**
    * Erzeugt den Dialog zum Anlegen eines Projekts.
    * @param subject: Fach des neuen Projekts.
    * @return der Dialog, oder null, wenn dieses Fenster keine Projekte anlegt.
    */
   protected NewProjectDialog createProjectDialog(final Subject subject) {
      return null;
   }

   /**
    * Liefert den Konfigurationswert "user.flexi" zum angegebenen Subjekt.
    * @param subject: Subjekt, zu dem der Wert gesucht wird.
    * @return der Wert, oder "&lt;Unbekannt&gt;", wenn er fehlt oder leer ist.
    */
   public static String getFlexi(final Subject subject) {
      String value = "<Unbekannt>";

      // A missing entry and one that Stuff.isEmpty reports as empty both give the placeholder.
      if (DefaultProperty.exists("user.flexi", subject)) {
         value = DefaultProperty.get("user.flexi", subject).getValue();
         if (Stuff.isEmpty(value, true)) {
            value = "<Unbekannt>";
         }
      }

      return value;
   }

   /**
    * Liefert den Konfigurationswert "user.flexi.request" zum angegebenen Subjekt.
    * @param subject: Subjekt, zu dem der Wert gesucht wird.
    * @return der Wert, oder "&lt;Unbekannt&gt;", wenn er fehlt oder leer ist.
    */
   public static String getFlexiRequest(final Subject subject) {
      String value = "<Unbekannt>";

      if (DefaultProperty.exists("user.flexi.request", subject)) {
         value = DefaultProperty.get("user.flexi.request", subject).getValue();
         if (Stuff.isEmpty(value, true)) {
            value = "<Unbekannt>";
         }
      }

      return value;
   }

   public static boolean isMainWindowVisible() {
      return instance != null && instance.isVisible();
   }

   @Override
   public final void accept(final ProgressDialog o) {
      // getMainWindow() is this frame once it is constructed. The previous pane is kept for
      // finish().
      savedGlassPane = getMainWindow().getGlassPane();
      setGlassPane(o);
   }

   @Override
   public final void start2() {
      // Hides the progress pane before restoring the saved one. The root pane is then invalidated
      // and repainted so the dialog disappears from the screen.
      final Component glassPane = getMainWindow().getGlassPane();
      if (glassPane != null) {
         glassPane.setVisible(false);
      }
      if (savedGlassPane != null) {
         setGlassPane(savedGlassPane);
      }

      getRootPane().invalidate();
      getRootPane().repaint();
   }

   public static boolean isPersonMode() {
      return instance != null && instance.checkPersonMode();
   }

   protected boolean checkPersonMode() {
      return false;
   }

   public static boolean isOperational() {
      // True while no main window exists.
      return instance == null || instance.checkOperational();
   }

   protected boolean checkOperational() {
      return true;
   }

   // ----- short accessors onto the state of the open window (current evaluation, subject, user,
   // frame, file and theme); all are null-safe before a window exists.

   /**
    * Hands the evaluation chosen at start to the window. Editions whose window keeps it itself
    * override this; the default opens it like a file.
    */
   public void setEvaluation(final Evaluation evaluation) {
      openDatabase(evaluation);
   }

   /**
    * Opens the evaluation in the window; file based windows override this to load their file.
    */
   public void openDatabase(final Evaluation evaluation) {
      displayEvaluation(evaluation);
   }

   /** The open evaluation, or null when none is open. */
   public static Evaluation getCurrentEvaluation() {
      return hasOpenEvaluation() ? instance.findEvaluation() : null;
   }

   public static Evaluation getInstance() { return getCurrentEvaluation(); }

   /** The paper data (scan folders) of the window, or null when it has none. */
   public static ScanFolders getScanFolders() {
      return instance == null ? null : instance.createProject();
   }

   /** The open subject, or null when none is open. */
   public static Subject currentSubject() {
      return hasOpenSubject() ? instance.findSubject() : null;
   }

   public static Subject getRootSubject() { return Subject.getRoot(); }

   public static Integer getCurrentSubjectId() {
      return getCurrentSubject().getId();
   }

   public static String getCurrentSubjectName() {
      return getCurrentSubject().getName();
   }

   public static boolean hasCurrentUser() { return getUser() != null; }
   public static boolean isLoggedIn() { return getUser() != null; }

   /** Name of the user working in the area, for logs; empty before login. */
   public static String getUserName(final Subject area) {
      return getUser() == null ? "" : getUser().getName();
   }

   public static String getUserDescription(final Subject area) {
      return getUser() == null ? "" : getUser().getName() + " (" + (area == null ? "-" : area.getName()) + ")";
   }

   /** Marks the open document as changed (or saved), so quitting asks to save it. */
   public static void setModified(final boolean modified) {
      if (modified) {
         de.talvano.zensus.gui.Main.markDocumentModified();
      } else {
         de.talvano.zensus.gui.Main.setSetting(de.talvano.zensus.gui.Main.documentModifiedKey, Boolean.FALSE);
      }
   }

   public static void markModified() { setModified(true); }

   /** A message over the whole window that blocks work until it is cleared with null. */
   public static void setBlockingMessage(final String message) {
      if (instance != null) {
         setGlassMessage(message);
      }
   }

   public static void gotoStart() { activateMainPanel(true); }

   public static boolean isDebugMode() { return Logger.getRootLogger().isDebugEnabled(); }
   public static boolean isTestMode() { return Initializer.isTestMode(); }
   public static boolean isDemoMode() { return Initializer.isDemoMode(); }

   /** The file based editions keep one document in an embedded database file. */
   public static boolean isFileDbMode() { return instance instanceof AbstractFileDbWindow; }

   public static boolean isMultiUser() { return instance != null && !isFileDbMode(); }

   public static boolean isDatabaseSession() { return Initializer.isDbmsInitialized(); }
   public static boolean usesDatabase() { return Initializer.isDbmsInitialized(); }

   /** The exam of the open exam file. */
   public static QuestionCatalog2 getExamDefinition() {
      return Application.getExamDefinition();
   }

   /** The first language of the open evaluation, else the default language. */
   public static de.talvano.common.Language getLanguage() {
      final Evaluation evaluation = getCurrentEvaluation();
      if (evaluation != null && !evaluation.getLanguages().isEmpty()) {
         return (de.talvano.common.Language) evaluation.getLanguages().get(0);
      }
      return de.talvano.common.Language.getDefaultLanguage();
   }

   /** Shows a message of the given JOptionPane type over the main window. */
   public static void logMessage(final int messageType, final String title, final String message) {
      javax.swing.JOptionPane.showMessageDialog(getMainWindow(), message, title, messageType);
   }

   public static Desktop getDesktop() {
      return AppContext::refreshCurrent;
   }

   /** Forgets every cached model object, so the next access reads the database again. */
   public static void clearCaches() {
      User.clearCache();
      CacheRegistry.clearAll();
   }

   /** Where this window shows its header. */
   public WindowPlacement getPlacement() { return createWindowPlacement(); }

   /** The evaluations of the current subject that are not archived. */
   public static Vector getAllEvaluations() {
      return Evaluation.getForArchiveState(false, getCurrentSubject());
   }

   /** The rights of the users changed: they are read again on the next access. */
   public static void refreshPermissions() { User.clearCache(); }

   /** Reads the user of the window again, e.g. after his locks or rights changed. */
   protected final void refreshCurrentUser() {
      if (user != null) {
         User.clearCache();
         final User reloaded = User.findById(user.getUserId());
         if (reloaded != null) {
            user = reloaded;
         }
      }
   }

   /** Grades are given once the exam has a grading schema and valid rules. */
   public static boolean isGradingEnabled() { return GradingSchema.isGradingEnabled(); }

   public static boolean isAaClauseActivated() { return Application.isAaClauseActivated(); }

   /** The view the window shows, or null before it shows one. */
   public static NavigationItem getCurrentView() { return instance == null ? null : instance.currentItem; }

   /** The window the result pages work in; null before it exists. */
   public static AppContext getResultContext() { return instance; }


   // ---- what the views ask the window about the edition, the user and the open document ----

   /** Results can be withheld per course only with flexible result access. */
   public static boolean isResultsPublicEnabled() {
      return Initializer.isFeatureEnabled(Feature.FLEXIBLE_RESULT_ACCESS);
   }

   /** Persons can hide their results only with flexible result access. */
   public static boolean isResultVisibilityEnabled() {
      return Initializer.isFeatureEnabled(Feature.FLEXIBLE_RESULT_ACCESS);
   }

   /** Exam files keep the questionnaire XML encoded, so the solutions cannot be read from the file. */
   public static boolean isXmlEncodingEnabled() {
      return Initializer.isKlausDistribution();
   }

   /** In expert mode every setting is shown, whatever its visibility rule. */
   public static boolean isAlwaysVisible(final Setting setting) {
      return isExpertMode();
   }

   /** Elements whose data is broken are deleted outright only in expert mode. */
   public static boolean isForceDeleteEnabled() {
      return isExpertMode();
   }

   public static boolean isForceDelete() {
      return isExpertMode();
   }

   /** The person record of the logged in user, or null. */
   public static Person getCurrentPerson() {
      final User user = getUser();
      return user == null ? null : user.getPerson();
   }

   /** "First Last" of the person, empty for none. */
   public static String formatPerson(final Person person) {
      return person == null ? "" : person.getFullName();
   }

   /** Demo installations work with limits (rows, recognition rate). */
   public static boolean isLimited() {
      return Initializer.isDemoMode();
   }

   /** The review of single crosses is offered in expert mode. */
   public static boolean isCrossReviewEnabled() {
      return isExpertMode();
   }

   /** The XML files of the scan folders are read in expert mode. */
   public static boolean isXmlExportEnabled() {
      return isExpertMode();
   }

   /**
    * Sheets whose crosses are not yet looked at wait for the exam program's crosses review, which is
    * offered in expert mode; the survey editions' recognition has no crosses review step.
    */
   public static boolean isCrossesVerificationEnabled() {
      return Initializer.isKlausDistribution() && isCrossReviewEnabled();
   }

   /** The window stands and has an open evaluation whose settings can be read. */
   public static boolean isConfigured() {
      return initialized && hasOpenEvaluation();
   }

   /** The undecided crosses of a sheet are counted in exams, where each one needs a decision. */
   public static boolean isCrossStateCountEnabled() {
      return Initializer.isKlausDistribution();
   }

   /** Periods (semesters) group the evaluations of the server editions. */
   public static boolean isPeriodEnabled() {
      return Initializer.isZensusDistribution();
   }

   public static boolean isPeriodsEnabled() {
      return Initializer.isZensusDistribution();
   }

   public static boolean showsPeriods() {
      return Initializer.isZensusDistribution();
   }

   /** The name shown for a (lock) area. */
   public static String getDisplayName(final Subject area) {
      return area == null ? "" : area.getName();
   }

   public static EvaluationCreator createEvaluationCreator(final Subject subject) {
      return createEvaluation(subject);
   }

   /** The next questionnaire id may be set by hand in expert mode. */
   public static boolean isNextIdEnabled() {
      return isExpertMode();
   }

   /** The file editions hold one survey; its course is the current course. */
   public static boolean hasCurrentCourse() {
      return getCurrentCourse() != null;
   }

   public static Course2 getCurrentCourse() {
      if (!isFileDbMode() || !hasOpenEvaluation()) {
         return null;
      }
      return Course2.findFirst(getCurrentEvaluation());
   }

   /** Antialiased formula rendering can be switched in expert mode. */
   public static boolean isAntialiasEnabled() {
      return isExpertMode();
   }

   public static boolean isIdStateShown() {
      return isExpertMode();
   }

   /** Answer ranges have an optimum (target value) only in the survey editions. */
   public static boolean isOptimumEnabled() {
      return !Initializer.isKlausDistribution();
   }

   /** Exports stay unencrypted only in test runs. */
   public static boolean isPlainExport() {
      return Initializer.isTestMode();
   }

   /** Digit questions can be marked as training questions for the recognition in expert mode. */
   public static boolean isTrainingEnabled() {
      return isExpertMode();
   }

   /** Persons and courses can publish their results only with flexible result access. */
   public static boolean isResourcePublishingAvailable() {
      return Initializer.isFeatureEnabled(Feature.FLEXIBLE_RESULT_ACCESS);
   }

   public static boolean isPublishOptionAvailable() {
      return Initializer.isFeatureEnabled(Feature.FLEXIBLE_RESULT_ACCESS);
   }

   /** Random answers for generated test data are allowed in expert and test mode. */
   public static boolean isRandomizationAllowed() {
      return isExpertMode() || Initializer.isTestMode();
   }

   /** Filling evaluations with generated data asks for a confirmation code unless in expert mode. */
   public static boolean isConfirmationRequired() {
      return !isExpertMode();
   }

   /** The courses of the open evaluation. */
   public static List getAllCourses() {
      return hasOpenEvaluation() ? Course2.findAll(getCurrentEvaluation()) : new Vector();
   }

   public static List getEvents() {
      return getAllCourses();
   }

   /** The persons of the current subject (for the lecturer choice). */
   public static Subject getPersons() {
      return getCurrentSubject();
   }

   /** Users with the global coordination role administrate the installation. */
   public static boolean isAdmin() {
      final User user = getUser();
      return user != null && user.getAreaRole() == AreaRole.GLOBAL_COORDINATION;
   }

   /** Training installations run as demo. */
   public static boolean isTraining() {
      return Initializer.isDemoMode();
   }

   /** The evaluation the reports work on. */
   public static Evaluation getScope() {
      return getCurrentEvaluation();
   }

   /** The subject whose archive is shown. */
   public static Subject getCurrentScope() {
      return getCurrentSubject();
   }

   /** The subject all others are placed under. */
   public static Subject getBaseSubject() {
      return Subject.getRoot();
   }

   public static Subject getDefaultSubject() {
      return Subject.getDefault();
   }

   /** The subjects of the current subject, for the group choices. */
   public static List getTeacherGroups() {
      return Subject.getNonArchivedDescendants(getCurrentSubject());
   }

   /** The state (prepare, run, analyse) of the open evaluation. */
   public static EvaluationType getStatus() {
      return getCurrentEvaluation().getEvaluationType();
   }

   /** Work goes on only while a user is logged in. */
   public static boolean isAccessGranted() {
      return getUser() != null;
   }

   /** The LSF import comes in its variants only with the LSF feature. */
   public static boolean hasLsfVariants() {
      return Initializer.isFeatureEnabled(Feature.LSF);
   }

   /** Downloads of exports go through basic authentication where the server asks for it. */
   public static boolean needsBasicAuth() {
      return AppPreferences.getBooleanOr("export.download.basicauth", false);
   }

   /** Scans are transferred to the central server only with the central upload. */
   public static boolean isTransferEnabled() {
      return Initializer.isFeatureEnabled(Feature.SUPER_UPLOAD);
   }

   public static boolean isTransferMode() {
      return Initializer.isFeatureEnabled(Feature.SUPER_UPLOAD);
   }

   /** The evaluation is linked to Stud.IP. */
   public static boolean isStudIpSession() {
      return Initializer.isFeatureEnabled(Feature.STUD_IP) && hasOpenEvaluation();
   }

   /** The bars of charts tell their numbers in the tooltip in expert mode. */
   public static boolean isTooltipDetailEnabled() {
      return isExpertMode();
   }

   /** The owner of dialogs: the main window. */
   public static java.awt.Frame getDefaultDialogSize() {
      return getMainWindow();
   }

   /** An exam is open in the window. */
   public static boolean isExamActive() {
      return hasOpenEvaluation();
   }

   /** The description of the paper layout can be exported in expert mode. */
   public static boolean hasPaperDescription() {
      return isExpertMode();
   }

   public static boolean isPaperDescriptionEnabled() {
      return isExpertMode();
   }

   /** Name of the open file, null when the document was never saved to a file. */
   public static String getFileName() {
      final File file = getCurrentFile();
      return file == null ? null : file.getName();
   }

   /** Name of the open evaluation, empty when none is open. */
   public static String getSurveyName() {
      return hasOpenEvaluation() ? getCurrentEvaluation().getName() : "";
   }

   /** The user is named in the summary only where several users work. */
   public static boolean isUserShown() {
      return isMultiUser();
   }

   public static boolean isStatisticsEnabled() {
      return isExpertMode();
   }

   /** Statements not given back to the pool count as errors in test runs. */
   public static boolean isDatabaseErrorsReported() {
      return Initializer.isTestMode();
   }

   public static boolean isTestingEnabled() {
      return isExpertMode();
   }

   public static boolean isEvaluationIdVisible() {
      return isExpertMode();
   }

   public static String validateIdNumber(final String idNumber) {
      return Application.validateIdNumber(idNumber);
   }

   /** Whether scans may be processed; switched off after the final cleanup of the box edition. */
   private static boolean processingEnabled = true;

   public static void setProcessingEnabled(final boolean enabled) {
      processingEnabled = enabled;
   }

   public static boolean isProcessingEnabled() {
      return processingEnabled;
   }

   /** Shows the main perspective with that index. */
   public static void selectView(final int index) {
      instance.switchTo((NavigationItem) instance.getMainPerspectives().get(index), false);
   }

   /**
    * A review step has changed its pages: the steps' states beside the module are shown anew. The
    * user goes on to the next step himself (the review panels call this on every page they show).
    */
   public static void goToNextStep() {
      if (instance != null && instance.currentItem instanceof ModuleBase) {
         ((ModuleBase) instance.currentItem).getStatePanel().refresh();
      }
   }

   public final void showDocument(final NavigationItem item, final boolean prevOnError) {
      switchTo(item, prevOnError);
   }

   public final void showItem(final NavigationItem item, final boolean prevOnError) {
      switchTo(item, prevOnError);
   }

   /** Settings that must not be copied between evaluations: those the window locks. */
   public static boolean isProtected(final Setting setting) {
      return isSettingEnabled(setting);
   }

   public static List getFilteredParticipants() {
      return Application.getFilteredParticipants();
   }

   /** The tiles of the main panel: the main perspectives unless the window has others. */
   public Vector getMainItems() {
      return getMainPerspectives();
   }

   public Vector getListItems() {
      return getSubordinatePerspectives();
   }

   public Vector getSectionItems() {
      return getSpecialPerspectives();
   }

   /** All perspectives of the window. */
   public final Vector getNavigationItems() {
      final Vector items = new Vector(getMainPerspectives());
      items.addAll(getSubordinatePerspectives());
      items.addAll(getSpecialPerspectives());
      return items;
   }

   /** The evaluation whose questionnaire settings (per questionnaire kind) the print pages use. */
   public static Evaluation getListSettings() {
      return getCurrentEvaluation();
   }

   public static Evaluation getFactory() {
      return getCurrentEvaluation();
   }

   public static Evaluation getPaperSettings() {
      return getCurrentEvaluation();
   }

   /** The evaluation whose logo goes onto sample questionnaires. */
   public static Evaluation getLogoSetting() {
      return getCurrentEvaluation();
   }

   /** The subject new helper records (e.g. the calibration participant) belong to. */
   public static Subject getDefaultOwner() {
      return getCurrentSubject();
   }

   /** Questionnaires are printed in colour in the survey editions; exams are printed in black. */
   public static boolean isColorPrintingAvailable() {
      return Initializer.isQuestorAnyDistribution();
   }

   /** The summary shown beside the recognition pages: the window's second panel. */
   public static DeferredPanel createSummaryPanel() {
      return getSecondDeferredPanel();
   }

   /** The project panel of the file window: its second panel. */
   public static DeferredPanel getProjectPanel() {
      return getSecondDeferredPanel();
   }

   /** The open evaluation can no longer be worked on (e.g. it was archived): back to the start panel. */
   public static void closeEvaluation() {
      activateMainPanel(true);
   }
}
