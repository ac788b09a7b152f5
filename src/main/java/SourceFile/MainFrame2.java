/*
 * Builds and runs the main window of the survey analysis. The constructor loads a data file
 * synchronously under a progress monitor and ends the application on a version error, a null
 * result or a cancel; otherwise it creates the frame, its menu bar and the analysis session. Later
 * files are loaded on a worker thread through openFile and FileLoadTask, which call back into
 * loadSurvey and buildAnalysis. Progress runs on a scale of 0 to 10 that loadSurvey sets, and the
 * analysis starts at 8.
 */
package SourceFile;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;

import org.apache.log4j.Logger;

public class MainFrame2 {
  //<editor-fold defaultstate="collapsed" desc="local member variable definitions">
  private static final Logger logger = Logger.getLogger (MainFrame2.class);
  /**
   * Null until the constructor succeeds, and set back to null when loading is canceled during the
   * analysis, which makes show fail.
   */
  protected MainFrame3 frame;
  JMenuItem exportPdfItem;
  JMenuItem exportWordItem;
  JMenuItem exportOdtItem;
  private JComponent aboutPanel;
  ViewMenu viewMenu;
  private ImageIcon logoIcon;
  /**
   * While true, exit hides the window instead of calling System.exit.
   */
  private boolean embedded = true;
  /**
   * Run by exit before the window is hidden or the process ends; may be null.
   */
  private Updatable exitCallback;
  /**
   * Save choosers for the Word and ODT exports, one for each file extension.
   */
  FileChooserField saveDocChooser = new FileSettingDialog (FileChooserMode.SAVE_FILE, "doc",
                                                           "ddSaveDir", "Daten-Destille");
  FileChooserField saveOdtChooser = new FileSettingDialog (FileChooserMode.SAVE_FILE, "odt",
                                                           "ddSaveDir", "Daten-Destille");
  /** The choosers of the first and second export option of the file menu (Word, ODT). */
  final FileChooserField firstOption = saveDocChooser;
  final FileChooserField secondOption = saveOdtChooser;
  /**
   * The export items of the file menu (PDF, Word, ODT) under the names the page listener
   * (ComponentSwitchListener) enables them by; they are offered for crosstabs only.
   */
  JMenuItem exportItem;
  JMenuItem printItem;
  JMenuItem filterItem;

  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="method definitions">

  /**
   * @param inputFile path of the evaluation data file to load
   * @param callback called when the application exits
   */
  public MainFrame2(String inputFile, boolean loadFile, boolean showExceptions, Updatable callback)
  {
    exitCallback = callback;
    // The maximum starts at 0 and loadSurvey raises it to 10; the popup appears only for loads
    // expected to take longer than one second.
    ProgressMonitor monitor = new ProgressMonitor (null, "Lade Evaluationsdaten...", "", 0, 0);
    monitor.setMillisToPopup (1000);
    Survey data;
    try {
      // The given file is read directly, without a chooser, on the calling thread.
      data = loadSurvey (inputFile, false, monitor);
    }
    catch (ReportException2 ex) {
      // errorCode is reported as the file's version and severity as the newest readable version;
      // the application then ends with code 1.
      JOptionPane.showMessageDialog(null,
                                    "Die Rohdaten-Datei hat Version ".concat("" + ex.errorCode).concat(
          ". Diese Daten-Destille kann nur Rohdaten bis Version ")
          .concat("" + ex.severity)
          .concat(" lesen.\nSie benötigen eine neuere Version der Daten-Destille.")
          .concat("\nDas Öffnen wurde abgebrochen."),
                                    "Fehler beim Laden der Evaluationsdaten", JOptionPane.ERROR_MESSAGE);
      this.exit(1);
      return;
    }
    // Null means there was no path, or a read failed after showing its own error dialog; the
    // application ends with code 0.
    if (data == null) {
      monitor.close ();
      JOptionPane.showMessageDialog(null, "Die Auswahl wurde abgebrochen.\nDaten-Destille wird beendet.",
                                    "Keine Destille-Datei ausgewählt", JOptionPane.INFORMATION_MESSAGE);
      this.exit(0);
      return;
    }
    // Checked before any window is built, so a cancel during reading leaves no frame behind.
    if (monitor.isCanceled ()) {
      monitor.close ();
      JOptionPane.showMessageDialog(null, "Das Laden wurde abgebrochen.\nDaten-Destille wird beendet.",
                                    "Laden abgebrochen", JOptionPane.INFORMATION_MESSAGE);
      this.exit(0);
      return;
    }
    // real start of analysis:
    DataFileReader.initialize ();
    // Progress 8 of 10: the window is being built.
    updateProgress (monitor, 8, "Erstelle Benutzungsoberfläche");
    this.frame = new MainFrame3 ();
    this.frame.setIconImage(IconLoader.loadImage("dd_window_icon.png"));
    // The menu bar is built before the analysis, so the export items and the view menu already
    // exist when buildAnalysis registers the page listener that enables them.
    JMenuBar menuBar = this.buildMenubar (inputFile, this.frame);
    // Needs frame to be set already, because buildAnalysis hands the new session to it.
    buildAnalysis (data, monitor, 8);
    this.frame.setJMenuBar(menuBar);
    this.frame.addWindowListener(new WindowCloseHandler(this));
    this.frame.pack ();
    // A cancel during the analysis still ends the application, and frame is cleared so that a
    // later show returns false.
    if (!monitor.isCanceled ()) {
      monitor.close ();
    }
    else {
      monitor.close ();
      JOptionPane.showMessageDialog(null, "Das Laden wurde abgebrochen.\nDaten-Destille wird beendet.",
                                    "Laden abgebrochen", JOptionPane.INFORMATION_MESSAGE);
      this.exit(0);
      this.frame = null;
    }
  }

  public final boolean show() {
    // The constructor left no frame, so the application exits with code 1 and show reports
    // failure.
    if (frame == null) {
      this.exit(1);
      return false;
    }
    frame.setLocationRelativeTo(frame);
    frame.setVisible(true);
    return true;
  }

  /** Same as show: opens the window, false if it could not be built. */
  public final boolean open() {
    return show();
  }

  /** Same as openFile: loads the file in the background. */
  public final void load(String path, boolean open) {
    openFile(path, open);
  }

  public final void exit(int exitCode) {
    // The callback runs first, whether the window is only hidden afterwards or the process ends.
    if (exitCallback != null) {
      exitCallback.update();
    }
    if (embedded) {
      if (frame != null) {
        frame.setVisible(false);
      }
    }
    else {
      System.exit(exitCode);
    }
  }

  /**
   * Collects the notable results of the survey, then stores them with the data in a new navigation
   * session on the frame. For example, a startProgress of 8 shows progress 9 first. frame must
   * already exist.
   */
  void buildAnalysis (Survey data, ProgressMonitor monitor, int startProgress) {
    updateProgress (monitor, startProgress + 1, "Finde interessante Aussagen");
    ResultCollector visitor = new ResultCollector(data);
    visitor.collectResults();
    // Create session to represent analysis state
    NavigationState session = new NavigationState();
    session.addNavigationListener(new ComponentSwitchListener(this));
    session.rootView = data;
    session.handler = visitor;
    frame.setSession(session);
  }

  /**
   * Blocks until the progress updater has run on the event thread; an interruption or an exception
   * in the updater ends the update quietly, and a null monitor skips it.
   */
  private void updateProgress (final ProgressMonitor monitor, final int progress, final String note) {
    if (monitor != null) {
      try {
        javax.swing.SwingUtilities.invokeAndWait(new MainFrameProgressUpdater(this, monitor, note, progress));
      }
      catch (InterruptedException ex) {
        return;
      }
      catch (InvocationTargetException ex) {
        return;
      }
    }
  }

  /**
   * Loads the evaluation data from a destille file.
   * @param chooseFile whether to display a file chooser or to open the specified file.
   */
  static Survey loadSurvey(String path, boolean chooseFile, ProgressMonitor monitor) throws ReportException2 {
    // Returns null when no path is chosen or given, or when reading fails with any error other
    // than ReportException2, which is shown and logged. A ReportException2 is passed on to the
    // caller. Sets the monitor maximum to 10 before reading.
    String choosenPath;
    if (chooseFile) {
      FileChooserField chooser = new FileSettingDialog (FileChooserMode.OPEN_FILE,
                                                        "destil", "", null,
                                                        path);
      chooser.showChooser ();
      choosenPath = chooser.getSelectedPath ();
    }
    else {
      choosenPath = path;
    }
    if (choosenPath == null) {
      // Can happen if user cancels file chooser dialog
      return null;
    }
    File f = new File (choosenPath);
    DataFileReader.initialize ();
    monitor.setMaximum(10);
    Survey data = null;

    try {
      data = DataFileReader.read(f, monitor);
    }
    catch (ReportException2 ex) {
      // Rethrown here so the general catch below does not swallow it; each caller shows its own
      // version message.
      throw ex;
    }
    catch (Exception ex) {
      String msg = ex.getLocalizedMessage();
      // An exception without a message is reported as unknown.
      if (msg == null || msg.length() <= 0) {
        msg = "unbekannt";
      }
      JOptionPane.showMessageDialog(null, "Die Evaluationsdaten konnten nicht geladen werden. Grund:\n"
                                    + msg + "\nDas Öffnen wurde abgebrochen.",
                                    "Fehler beim Laden der Evaluationsdaten", javax.swing.JOptionPane.ERROR_MESSAGE);
      logger.error("While loading destille data", ex);
    }
    return data;
  }

  public final void openFile(String path, boolean open) {
    // CloseLoadingDialogTask resets this cursor when the load yields no data.
    this.frame.setCursor (Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // Loading runs on its own thread, so the event thread stays free for the progress monitor and
    // the dialogs.
    new Thread (new FileLoadTask(this, path, open)).start();
  }


  /** Shows the about panel in a dialog box.
   */
  protected final void showAbout()
  {
    GridBagConstraints c;
    JLabel label;

    // Built once, together with the logo, and then reused by every later call.
    if (this.aboutPanel == null) {
      this.aboutPanel = new JPanel(new GridBagLayout());
      c = new GridBagConstraints();

      this.logoIcon = IconLoader.loadIcon("dd_textlogo.png");

      label = ComponentFactory2.getInstance().createSubheadingLabel("Daten-Destille 1.6");
      c.gridheight = 1;
      // REMAINDER ends the row, so each label sits on a line of its own; both labels share these
      // constraints.
      c.gridwidth = GridBagConstraints.REMAINDER;
      this.aboutPanel.add(label, c);

      label = ComponentFactory2.getInstance().createPlainLabel();
      label.setText("<html>http://www.survey-tool.example</html>");
      this.aboutPanel.add(label, c);
    }

    JOptionPane.showMessageDialog(frame, aboutPanel, "Über die Daten-Destille",
                                  JOptionPane.INFORMATION_MESSAGE, this.logoIcon);
  }

  /**
   * Builds the menu bar of the main window.
   */
  private JMenuBar buildMenubar(String inputFile, MainFrame3 frame) {
    JMenuBar menuBar = new JMenuBar();
    JMenu m;
    JMenuItem mi1;
    JMenuItem closeWindowItem;

    /* "Datei" Menu */
    m = new JMenu("Datei");
    m.setMnemonic('D');
    mi1 = new JMenuItem("Öffnen...");
    mi1.setMnemonic('F');
    // The current input file is passed to the open listener.
    mi1.addActionListener(new OpenItemListener(this, inputFile));
    m.add(mi1);

    this.exportPdfItem = new JMenuItem("Als PDF speichern...");
    this.exportPdfItem.setMnemonic('P');
    this.exportPdfItem.addActionListener(new CloseActionListener(this, frame));
    m.add(this.exportPdfItem);

    this.exportWordItem = new JMenuItem("Als Word-Datei speichern...");
    this.exportWordItem.setMnemonic('W');
    this.exportWordItem.addActionListener(new ExportWordListener(this, frame));
    m.add(this.exportWordItem);

    this.exportOdtItem = new JMenuItem("Als ODT-Datei speichern...");
    this.exportOdtItem.setMnemonic('D');
    this.exportOdtItem.addActionListener(new ExportOdtListener(this, frame));
    m.add(this.exportOdtItem);
    this.exportItem = this.exportPdfItem;
    this.printItem = this.exportWordItem;
    this.filterItem = this.exportOdtItem;

    closeWindowItem = new JMenuItem("Beenden");
    closeWindowItem.setMnemonic('B');
    closeWindowItem.addActionListener(new CloseWindowActionListener(this));
    m.addSeparator ();
    m.add(closeWindowItem);
    menuBar.add(m);

    this.viewMenu = new ViewMenu();
    viewMenu.setMnemonic('A');
    menuBar.add(viewMenu);

    /* "Hilfe" Menu */
    m = new JMenu("Hilfe");
    m.setMnemonic('H');
    mi1 = new JMenuItem("Über...");
    mi1.setMnemonic('B');
    mi1.addActionListener(new AboutButtonListener(this));
    m.add(mi1);

    // The glue takes up the spare width and pushes the Help menu to the right edge.
    menuBar.add(Box.createHorizontalGlue());
    menuBar.add(m);
    return menuBar;
  }

  //</editor-fold>
}
