package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.common.gui.dialogs.ActionDialog;

import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * A wizard dialog showing one page at a time.<br><br>
 * Subclasses return the first page in createStartPage() and the following pages
 * in createNextPage(). When the finish button is pressed and the current page
 * reports no error, the page's task is run and submit() is called afterwards.
 */
public abstract class WizardDialog2 extends ActionDialog {

  private static final Logger log4j = Logger.getLogger(WizardDialog2.class);

  private JPanel contentPanel;
  ArrayList history = new ArrayList<>();
  protected WizardPage currentPage;
  private JButton backButton, nextButton, finishButton, cancelButton;
  public DataHolder data;
  /**
   * Single shared callback instances, reused every time next or finish is pressed.
   */
  Executable forwardCallback = new ForwardStepCallback(this);
  Executable finishCallback = new FinishStepCallback(this);

    protected WizardDialog2 (String title) {
      super (title);
    }

    /**
     * Remembers the currentPage on the history and changes currentPage
     * to the next page. Also updates the contentPanel to the new panel
     */
    protected final void goForward () {
      // The page goes on the history before createNextPage() is called, as that method's contract
      // states; a non-empty history is what enables the back button.
      history.add (currentPage);
      currentPage = createNextPage ();
      refreshPage ();
    }

    /**
     * Initializes the currentPage to the startPage and sets the contentPanel
     * to the currentPage's component.
     * @return the (scrollable) panel containing the current page
     */
    @Override
    public JComponent createContent () {
          this.currentPage = createStartPage ();
          this.contentPanel = new ScrollableMigPanel (new LC ().pack(null, "pref").fill ());
          // refreshPage() is not called here; buildLayout() and execute() call it once data and
          // buttons exist.
          renderPage (contentPanel);
          return contentPanel;
    }

    /**
     * Assembles the title, heading, and actual page component and adds them to
     * the panel specified.
     * @param panel panel where page is to be placed
     */
    private void renderPage (JPanel panel) {
      // renderPage runs on every refresh; without removeAll the new page would be appended below
      // the old one.
      panel.removeAll ();
      DialogUtils.addAlignedLabel (panel, getPageTitle (), true);
      if (currentPage != null) {
        if (currentPage.getHeading () != null) {
          String heading = currentPage.getHeading ();
          // The html wrapper lets the JLabel break long headings; wrap() starts the page component
          // on the next row.
          panel.add (new JLabel ("<html>".concat (heading).concat ("</html>")), new CC ().wrap ());
        }
        panel.add (currentPage.getComponent (), currentPage.getLayoutConstraints ());
      }
      // Marks the layout stale so the following pack() measures the new page.
      panel.invalidate ();
    }

  /**
   * Builds the dialog once the subclass has created its pages: data, history, start page and
   * buttons (see buildLayout).
   */
  protected void initialize() {
    buildLayout();
  }

  /**
   * The task that is run after the wizard was finished; null if there is none.
   */
  protected BackgroundTask createTask() {
    return null;
  }

  @Override
  public BackgroundTask getPanel() {
    return createTask();
  }

  @Override
  public String getErrorTitle () {
    return getName ();
  }

  /**
     * Creates a new instance of the content data which scope is across all pages. The created
     * instance is set in the wizard before createStartPage() is called and is passed to each page
     * when it is shown.
     */
    protected DataHolder createData() {
      return createSettings();
    }

    /**
     * Should return a newly created page following the current one. Called when going forward,
     * after the current page was added to the history. The data instance is set on the returned
     * page, then its prepare() method is called and its component is shown.
     */
  protected WizardPage createNextPage() {
    return getNextStep();
  }

    /**
     * Is called after the currentPage was set to the previous page, before that page is refreshed.
     */
    protected void onPageBack() {
    }

    /**
     * Should return the first page of the wizard.
     */
    protected WizardPage createStartPage() {
      return getFirstStep();
    }

    /**
     * Whether the page may be left by pressing the next button.
     * @return whether the current page is ready to go forward
     */
    protected boolean canGoNext() {
      return hasNextStep();
    }

    /** Whether the back button is enabled: by default when a previous page was stored. */
    protected boolean canGoBack() {
        return !history.isEmpty();
    }

    /**
     * Whether the wizard can be ended by pressing finish.
     * @return whether the wizard can be finished on current page
     */
    protected boolean canFinish() {
      return isLastStep();
    }

    /**
     * Creates all buttons for wizard navigation. The back button starts disabled.
     * @return the control panel at the bottom
     */
    @Override
    public final JComponent createButtonPanel () {
        ScrollableMigPanel buttonPanel = new ScrollableMigPanel (new LC ().alignX ("center").pack("pref:push", ""));

        //create cancel, back, next, and finish buttons
        cancelButton = new JButton (Messages.getDefaultMessage ("dia.bt.cancel", new Object[0]));
        cancelButton.addActionListener (new WizardCancelListener (this));

        backButton = new JButton (Messages.getDefaultMessage ("wizard.bt.back", new Object[0]));
        backButton.addActionListener (new WizardBackListener (this));
        // The history is empty on the start page, so there is nothing to go back to.
        backButton.setEnabled (false);

        nextButton = new JButton (Messages.getDefaultMessage("wizard.bt.next", new Object[0]));
        nextButton.addActionListener (new WizardNextListener (this));

        finishButton = new JButton (Messages.getDefaultMessage ("generic.bt.finish", new Object[0]));
        finishButton.addActionListener (new FinishButtonListener (this));

        //finally construct control panel: back, next, finish, and cancel buttons between two filling labels
        buttonPanel.add (new JLabel (), new CC ().growX ().pushX ());
        buttonPanel.add (backButton, new CC ().tag ("back"));
        buttonPanel.add(nextButton, new CC().tag("next"));
        buttonPanel.add(finishButton, new CC().tag("finished"));
        buttonPanel.add(cancelButton, new CC().tag("cancel"));
        buttonPanel.add (new JLabel (), new CC ().growX ().pushX ());
        return buttonPanel;
    }

    /**
     * Runs the current page's background task, if any, and calls the callback when it has finished.
     * Without a task the callback is called directly.
     * @param onDone callback to run afterwards
     */
    void runPageTask(Executable onDone) {
        BackgroundTask task;
        // A new task is requested from the page on every press.
        if ((task = currentPage.createTask()) != null) {
            task.setErrorListener(new WizardErrorListener(this));
            task.setFinishedListener(onDone);
            ActionRunner.queueAction(task);
        } else {
            // Without a task the callback runs synchronously on the calling thread, normally the
            // event dispatch thread.
            onDone.execute();
        }
    }

    /**
     * Passes the data to the current page, prepares and renders it, updates the buttons
     * and the scrolling policy, and packs the dialog.
     */
    void refreshPage() {
        //disable buttons until updated completely
        nextButton.setEnabled(false);
        // All buttons stay disabled while prepare() runs, so no second navigation can start
        // mid-refresh.
        backButton.setEnabled(false);
        finishButton.setEnabled(false);
        cancelButton.setEnabled(false);

        //render new page and initialize whatever is ready
        currentPage.setData (data);
        // setData must precede prepare() so the page can read the shared data while preparing.
        currentPage.prepare ();
        renderPage(contentPanel);
        // Cancel is re-enabled before the others; updateButtons() decides back, next and finish.
        cancelButton.setEnabled(true); //don't disable cancel button during page intialisation

        // update of buttons
        updateButtons();

        // update scrolling policy of page
        if (contentPanel instanceof ScrollableMigPanel) {
            ((ScrollableMigPanel) contentPanel).setTracksViewportWidth (!currentPage.isWideLayout());
        }
        // A wide page gets horizontal scrolling and the panel stops tracking the viewport width,
        // so it may grow wider than the view.
        setHorizontalScrollPolicy(currentPage.isWideLayout());
        setVerticalScrollPolicy(currentPage.allowsVerticalScroll());

        // pack and position the dialog
        pack();
        // Positioning and onShown() are posted to run after pack() and the pending layout events.
        SwingUtilities.invokeLater(new ShowDialogRunnable(this));
    }

    /**
     * Enables the navigation buttons depending on canGoNext(), canFinish() and the history.
     */
    public final void updateButtons() {
        //update buttons dependend of implementation
        if (canGoNext()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
        if (canFinish()) {
            finishButton.setEnabled(true);
        } else {
            finishButton.setEnabled(false);
        }
        // Back is only possible when a previous page was stored.
        if (canGoBack()) {
            backButton.setEnabled(true);
        } else {
            backButton.setEnabled(false);
        }
    }

    /**
     * @return the title of currentPage
     */
    private String getPageTitle () {
        // An empty title keeps renderPage working when no page is set.
        if (this.currentPage == null) {
            return "";
        }
        return this.currentPage.getTitle ();
    }

    /**
     * Recreates the wizard data, clears the history and shows the start page again.
     */
    @Override
    public void execute() {
        // Data is recreated before createStartPage(), as the createData() contract requires;
        // previous pages and their state are dropped.
        this.data = this.createData();
        this.history.clear();
        this.currentPage = this.createStartPage();
        this.refreshPage();
    }

    @Override
    public final String getActionCommand() {
        // Null while the current page reports no error.
        return currentPage.getErrorMessage();
    }

    /**
     * Initializes wizard data and history
     */
    @Override
    public final void buildLayout() {
        // Data exists before super.buildLayout() runs.
        data = createData();
        super.buildLayout();
        history.clear();
        currentPage = createStartPage();
        // refreshPage() dereferences the buttons from createButtonPanel(), so it must come after
        // they are created.
        refreshPage();
    }

    @Override
    public final boolean isScrollable()
    {
        // Scrolling is handled by the page panel and the per-page scroll policies set in
        // refreshPage().
        return false;
    }

    // Wizards name the methods above in different ways. Each wizard overrides one name of a
    // group; the default of each name passes the call on to the next one.

    // --- the page after the current one (createNextPage) ---
    protected WizardPage getNextStep() {
      return getNextPage();
    }

    protected WizardPage getNextPage() {
      return nextPage();
    }

    protected WizardPage nextPage() {
      return resolveNextStep();
    }

    protected WizardPage resolveNextStep() {
      throw new IllegalStateException(getClass().getName() + " defines no next page");
    }

    // --- the first page (createStartPage) ---
    protected WizardPage getFirstStep() {
      return getFirstPage();
    }

    protected WizardPage getFirstPage() {
      return getStartPage();
    }

    protected WizardPage getStartPage() {
      return getStartStep();
    }

    protected WizardPage getStartStep() {
      return firstPage();
    }

    protected WizardPage firstPage() {
      throw new IllegalStateException(getClass().getName() + " defines no start page");
    }

    // --- whether next is possible (canGoNext) ---
    protected boolean hasNextStep() {
      return hasNextPage();
    }

    protected boolean hasNextPage() {
      return hasNext();
    }

    protected boolean hasNext() {
      return hasMoreSteps();
    }

    protected boolean hasMoreSteps() {
      // a wizard that only tells whether it can finish goes on until it can
      return !canFinish();
    }

    // --- whether finish is possible (canFinish) ---
    protected boolean isLastStep() {
      return isLastPage();
    }

    protected boolean isLastPage() {
      return isFinalPage();
    }

    protected boolean isFinalPage() {
      return isFinishAllowed();
    }

    protected boolean isFinishAllowed() {
      return isLast();
    }

    protected boolean isLast() {
      // a wizard that only tells whether a next page exists can finish on its last page
      return !canGoNext();
    }

    // --- the wizard's data (createData) ---
    protected DataHolder createSettings() {
      return createModel();
    }

    protected DataHolder createModel() {
      return createOptions();
    }

    protected DataHolder createOptions() {
      throw new IllegalStateException(getClass().getName() + " creates no wizard data");
    }
}
