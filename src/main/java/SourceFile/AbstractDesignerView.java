/*
 * Base of the catalog designer page. It keeps the open question catalogs and a recycle bin
 * catalog, and it builds the content parts that subclasses add in createViews into a card panel,
 * with a header of toggle buttons when there are several parts. Catalogs are loaded by a queued
 * CatalogLoadTask whose LoadFinishedListener merges the results back in. Leaving the page hands
 * back the shared importContext as the save task. The static instance, set in activated, lets
 * static helpers reach the active designer. initViews must run before any load or save, because it
 * creates loadTask and importContext.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public abstract class AbstractDesignerView extends ModulePage implements CatalogListener {
  private static final Logger logger = Logger.getLogger(AbstractDesignerView.class);
  /**
   * Made anew by each initViews; the LoadFinishedListener created with it reads its wastebin and
   * loadedCatalogs.
   */
  CatalogLoadTask loadTask;
  private ImportContext importContext;
  /**
   * Catalogs created since the last initViews (catalogCreated); updateSaveTask passes them to
   * importContext as addedCatalogs.
   */
  List pendingCatalogs = new ArrayList();
  /**
   * The recycle bin catalog from the last load, set by LoadFinishedListener; null until a load
   * that returns a wastebin finishes.
   */
  public QuestionCatalog catalog;
  /**
   * The designer activated last; getCurrentCatalog, currentDepth, refreshViews and refreshAll use
   * it without a null check, so they need an activated designer.
   */
  private static AbstractDesignerView instance;
  /**
   * Content parts filled by createViews; index 0 is the default part that resume and closeTrash
   * fall back to.
   */
  Vector views = new Vector();
  Integer selectedId;
  public ContentPanelBase view;
  JPanel cardPanel;
  JPanel headerPanel;
  /**
   * False while a load runs; notifyChange drops notifications until LoadFinishedListener sets it
   * back to true.
   */
  boolean listening = true;
  public BackgroundTask pendingAction;
  public ZensusDialog pendingDialog;
  boolean clearWastebin;
  /**
   * True while the recycle bin panel is shown in place of the parts (suspend); resume2 clears it.
   */
  protected boolean active;
  protected ContentPanelBase recycleBin;
  /**
   * collectElements result taken when suspend shows the recycle bin; resume2 passes it to
   * removeCatalogs when the mode ends.
   */
  private List savedSelection;
  /**
   * When set, the next finished load replaces all elements through reloadElements instead of
   * merging them by id.
   */
  boolean reloadPending;
  /**
   * When set, resume and closeTrash show this part instead of views.get(0).
   */
  private ContentPanelBase overrideView;

  protected AbstractDesignerView() {
  }

  protected void onReloaded() {
  }

  public static QuestionCatalog getCurrentCatalog() {
    return instance.catalog;
  }

  final void initViews() {
    pendingCatalogs.clear();
    views.clear();
    // The finish listener is created after the task, so it captures this task and not an older
    // one.
    loadTask = new CatalogLoadTask();
    loadTask.setFinishedListener(new LoadFinishedListener(this));
    loadTask.setErrorListener(new DesignerLoadErrorListener(this));
    importContext = new ImportContext();
    importContext.setFinishedListener(new DesignerSaveFinishedListener(this));
    createViews();

    // createViews must add at least one part; views.get(0) below relies on it.
    if (views.isEmpty()) {
      throw new IllegalArgumentException("No views present.");
    }

    for (ContentPanelBase part : (Vector<ContentPanelBase>) views) {
      part.buildUi();
    }

    ContentPanelBase firstPart;
    firstPart = (ContentPanelBase) views.get(0);

    // Several parts share a card panel switched by toggle buttons; a single part's panel is used
    // directly and no header is made.
    if (views.size() > 1) {
      this.cardPanel = new JPanel(new CardLayout());

      headerPanel = new ScrollableMigPanel(new LC().insets("50", "10", "10", "10"));
      ButtonGroup bg = new ButtonGroup();
      AbstractButton firstButton = null;

      for (ContentPanelBase part : (Vector<ContentPanelBase>) views) {
        // Dialog parts get an EditDialog instead of a card, but when tabbed they still get a
        // header button.
        if (!part.isDialog()) {
          ChoicePanel cp = part.getChoicePanel();
          this.cardPanel.add(cp.panel, part.getCardName());
        } else {
          part.dialog = new EditDialog(part, part.getChoicePanel());
        }

        if (isTabbed()) {
          AbstractButton partButton = part.createButton(this.cardPanel);

          bg.add(partButton);

          // The first button starts at gap 0; later ones use their part's indent as the newline
          // gap, e.g. getIndent 20 gives newline("20").
          int offset = 0;
          if (firstButton == null) {
            firstButton = partButton;
          } else {
            offset = part.getIndent();
          }

          headerPanel.add(partButton, new CC().newline(String.valueOf(offset)));
        }
      }

      CardLayout cardLayout = (CardLayout) this.cardPanel.getLayout();
      // The first part's card is shown and its button selected, matching setCurrent below.
      cardLayout.show(this.cardPanel, firstPart.getCardName());

      if (firstButton != null) {
        firstButton.setSelected(true);
      }
    } else {
      ChoicePanel cp = firstPart.getChoicePanel();
      this.cardPanel = cp.panel;
      headerPanel = null;
    }

    firstPart.setCurrent(true);
  }

  protected abstract void updateElements(ArrayList<QuestionCatalog> catalogs,
      ArrayList<QuestionCatalog> questionCatalogs);

  protected void onNoElements() {
  }

  protected abstract void createViews();

  protected final void addRecycleBin() {
    recycleBin = new RecycleBinView(this);
    views.add(recycleBin);
  }
  public abstract void reloadElements(List questionCatalogs);

  public abstract void addNewCatalog(QuestionCatalog catalog);

  /** Opens a catalog in the designer without selecting it. */
  public abstract void addCatalog(QuestionCatalog catalog);

  /** The open catalogs; by default the designer's elements. */
  public List getCatalogs() {
    return getElements();
  }

  /** The catalogs the parts show; by default all open ones. */
  public List getSelectedCatalogs() {
    return getCatalogs();
  }

  /**
   * Empties the recycle bin after asking; the elements are removed for good with the next save.
   */
  public final void clearRecycleBin() {
    // Nothing to do without a loaded recycle bin, or when it holds no marked elements.
    if (catalog == null || countElements() == 0) {
      return;
    }
    if (!UiFactory.confirm("Papierkorb leeren?",
        "Sollen alle Elemente im Papierkorb endgültig gelöscht werden?")) {
      return;
    }
    // Iterates a copy, so detachElement may change catalog.elements during the loop.
    for (Object element : new ArrayList(catalog.elements)) {
      catalog.detachElement((Block) element, true, 0);
    }
    // Marks the bin as cleared; access$1000 resets the flag.
    clearWastebin = true;
    refreshItems();
  }

  /** Told when a tabbed part shows another tab; the part currently shown is refreshed. */
  public final void notifyTabChanged(final TabbedViewBase tabs) {
    // Only a tab change in the part currently shown triggers a refresh.
    if (view == tabs) {
      refreshItems();
    }
  }

  /** The editor of the element selected in the current part, or null. */
  public final AbstractEditor getActiveEditor() {
    return view == null ? null : view.currentEditor;
  }

  protected abstract void removeCatalogs(List catalogs);

  public abstract List collectElements();

  /**
   * The previous cursor is restored only when refreshContent returns normally.
   */
  public final void refreshItems() {
    ItemComboBox.setItems(collectElements());
    if (view != null) {
      Cursor cursor;
      cursor = getCursor();
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      view.refreshContent();

      setCursor(cursor);
    }
  }

  @Override
  public void activated() {
    super.activated();

    // Set before loading, so the finish listener and the static helpers reach this page;
    // reloadPending makes the load replace all elements.
    instance = this;
    reloadPending = true;
    loadCatalogs((List) null, false);

    resetView();
  }

  public final void loadCatalogs(final List catalogs, final boolean setVersion) {
    // The task only runs once queued; notifications stay off until its finish listener turns them
    // back on.
    listening = false;
    importContext.evaluation = AppContext.getCurrentEvaluation();

    loadTask.configure(catalogs, setVersion);
    ActionRunner.queueAction(loadTask);
  }

  @Override
  public final boolean isEnabled4() {
    // With no current part there is nothing to check.
    if (view == null) {
      return true;
    }

    String error;
    error = view.getEditorText();
    // A non-null editor text counts as an error: all parts and the current one are disabled, the
    // text is shown, and false is returned.
    if (error != null) {
      enableViews(false, true);
      UiFactory.showErrorMessage(error);

      return false;
    }

    if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N) &&
        !AppPreferences.getBoolean("acp.translations.do.not.warn")) {
      List incompleteCatalogs;
      incompleteCatalogs = new ArrayList();

      for (QuestionCatalog catalog : (List<QuestionCatalog>) getElements()) {
        // Skips unsaved catalogs, and shuffled ones owned by someone else. Because && binds
        // tighter, a persisted catalog with shuffle false is always checked; persisted, shuffled
        // and owned is checked too.
        if (!catalog.isPersisted() || catalog.shuffle && !catalog.isOwnedByCurrentUser()) {
          continue;
        }

        if (!catalog.hasAllLanguages()) {
          incompleteCatalogs.add(catalog);
        }
      }

      if (!incompleteCatalogs.isEmpty()) {
        String catalogList;
        catalogList = Stuff.formatList(incompleteCatalogs, 0, "<li>{0}</li>", "\n", "\n", false);
        ConfirmDialog dialog;
        // The setting key lets the dialog's checkbox store the opt-out tested above.
        dialog = new ConfirmDialog(this, "Übersetzungen unvollständig",
          "<html>Die Übersetzungen der folgenden, in dieser Sitzung von" + " Ihnen bearbeiteten," +
            " Kataloge sind unvollständig:<ul>" + catalogList + "</ul>" +
            "Wollen Sie den Fragenkatalogentwurf trotzdem verlassen?",

          "acp.translations.do.not.warn");

        dialog.setVisible(true);
        if (!dialog.confirmed) {
          return false;
        }
      }
    }

    // Passing both checks enables every part and the current one again.
    enableViews(true, true);

    return true;
  }

  @Override
  public final void leave() {
    // Leaves recycle-bin display first, so the default panel is back before the save is queued.
    if (active) {
      resume();
    }

    if (view != null) {
      view.onHide();
    }

    ActionRunner.queueAction(saveElements((Collection) null, false));
  }

  @Override
  public final void deactivated() {
    logger.error("AbstractCatalogPerspective.deactivated() was used." +
        " Please change the code leading to this behaviour.", new IllegalStateException());
  }

  @Override
  public BackgroundTask getLeaveTask() {
    // Same steps as leave, but the save task is returned for the caller to run.
    if (active) {
      resume();
    }

    return saveElements((Collection) null, false);
  }

  public final void resume() {
    if (overrideView != null) {
      overrideView.showPanel(this.cardPanel);
    } else {
      ((ContentPanelBase) views.get(0)).showPanel(this.cardPanel);
    }
  }

  /**
   * saveElements calls this each time, so the returned context carries the current elements and
   * the catalogs created since initViews.
   */
  protected void updateSaveTask() {
    importContext.setCatalogs(getElements());
    importContext.addedCatalogs = pendingCatalogs;
  }

  public abstract List getElements();

  public final BackgroundTask buildSaveTask(final Collection additionalElements,
      final boolean clearBin) {
    return saveElements(additionalElements, clearBin);
  }

  /**
   * Always returns the same importContext, reconfigured. With a null collection, a bin holding
   * more than 200 marked elements first asks the user.
   */
  private BackgroundTask saveElements(final Collection additionalElements,
      final boolean clearBin) {
    if (additionalElements == null) {
      Collection save;
      save = new ArrayList(getElements());

      if (countElements() > 200) {
        if (UiFactory.confirm("Papierkorb sichern?",
            "Der Papierkorb enthält mehr als 200 Elemente.\n" +
            "Soll er dennoch gesichert werden?")) {
          save.add(catalog);
        }
      } else {
        save.add(catalog);
      }
    }

    updateSaveTask();

    // clearBin is kept in clearWastebin for the save that follows.
    this.clearWastebin = clearBin;

    return importContext;
  }

  /**
   * Prefers the current part's tree view, then its content provider; null when there is no part or
   * neither exists.
   */
  private ItemChangeListener findChangeListener() {
    TreeNodeSelector contentProvider;
    ItemChangeListener changeListener;

    if (view == null) {
      return null;
    }

    changeListener = view.getTreeView();
    if (changeListener != null) {
      return changeListener;
    }

    contentProvider = view.getContentProvider();
    if (contentProvider != null) {
      return contentProvider;
    }

    return null;
  }

  public static void notifyElementChanged(final Block paper,
      final AbstractQuestionBlock block) {
    notifyElementChanged(paper, block, false);
  }

  public static void notifyElementChanged(final Block paper, final AbstractQuestionBlock block,
      final boolean addNew) {
    // Without an activated designer the notification is dropped.
    if (instance != null) {
      instance.notifyChange(paper, block);
    }
  }

  private void notifyChange(final Block paper, final AbstractQuestionBlock block) {
    if (!listening) {
      return;
    }

    ItemChangeListener listener;
    listener = findChangeListener();
    if (listener != null) {
      listener.elementChanged(paper, block);
    }
    // Runs after each delivered notification; ModulePage.activate makes sure the deferred content
    // panel is initialized.
    activate();
  }

  public static void refreshCurrentPageTree() {
    AbstractDesignerView designerView;
    ContentPanelBase part;

    if (instance == null) {
      return;
    }
    designerView = instance;

    part = designerView.view;
    if (part == null) {
      return;
    }

    // Scroll is reset only when the current part has an editor open.
    if (part.currentEditor == null) {
      return;
    }

    part.resetScroll();
  }

  @Override
  public final void catalogsChanged() {
    refreshItems();
  }

  @Override
  public final void catalogChanged() {
    refreshItems();
  }

  @Override
  public final void catalogCreated(final QuestionCatalog catalog) {
    // Kept in pendingCatalogs so the next save reports it as added.
    pendingCatalogs.add(catalog);
    refreshItems();
  }

  public final void selectQuestion(final Integer catalogId, final boolean loadSelf) {
    // A non-null selectedId makes the finished load call onReloaded; only this one catalog is
    // loaded, with loadSelf as setVersion.
    selectedId = catalogId;

    loadCatalogs(Arrays.asList(new QuestionCatalog2 [] { QuestionCatalog2.loadFromDB2(catalogId) }),
      loadSelf);
  }

  public final void setView(final ContentPanelBase newView) {
    // Ends recycle-bin mode first, then hides the old part and shows the new one before the items
    // refresh.
    if (active) {
      resume2();
    }

    if (view != null) {
      view.onHide();
    }
    view = newView;
    resetView();

    refreshItems();
  }

  private void resetView() {
    if (view != null) {
      view.onShow();
    }
  }

  public final void enableViews(final boolean enabled) {
    if (!enabled) {
      logger.debug("Not enabled");
    }

    // This form only toggles each part's edit state and leaves the current part's enabled state
    // alone.
    enableViews(enabled, false);
  }

  public void enableViews(final boolean enabled, final boolean fully) {
    // Without a current part nothing changes, not even the parts' edit state.
    if (view == null) {
      return;
    }

    for (ContentPanelBase part : (Vector<ContentPanelBase>) views) {
      part.setEditEnabled(enabled);
    }
    if (!fully) {
      return;
    }

    view.setEnabledState(enabled);
  }

  @Override
  public String getTitle() {
    return Messages.getDefaultMessage("catalogdesigner.bt.perspective.name");
  }

  @Override
  public String getDescription() {
    return Messages.getDefaultMessage("catalogdesigner.tt.perspective");
  }

  @Override
  public String getTooltip() {
    return Messages.getDefaultMessage("catalogdesigner.ti.perspective");
  }

  @Override
  public ModuleInfo getIcons() {
    return ModuleInfo.ofNames("mp_fragenkatalog", "mp_bg", this.getTooltip());
  }

  public static int currentDepth() {
    // Needs an activated designer with a current part.
    return instance.view.getDepth();
  }

  public void suspend() {
    // A second call while active keeps the first saved selection.
    if (active) {
      return;
    }

    savedSelection = collectElements();
    recycleBin.showPanel(this.cardPanel);

    active = true;
  }

  /**
   * Closes the recycle bin: the designer's first part becomes the current view again, which ends
   * the mode (setView, resume2), and its panel is shown (resume).
   */
  public final void closeTrash() {
    if (active) {
      setView(overrideView != null ? overrideView : (ContentPanelBase) views.get(0));
      resume();
    }
  }

  /**
   * Only acts while active; the saved selection is removed once and then dropped.
   */
  protected void resume2() {
    if (!active) {
      return;
    }

    active = false;
    if (savedSelection != null) {
      removeCatalogs(savedSelection);
    }
    savedSelection = null;
  }

  public final int countElements() {
    if (catalog == null) {
      // 0 until a load has provided the recycle bin.
      return 0;
    }

    return catalog.countMarkedElements(1, false);
  }

  /** The recycle bin of the active designer; null before any designer has loaded. */
  public static QuestionCatalog getDefaultCatalog() {
    return instance == null || instance.loadTask == null ? null : instance.loadTask.wastebin;
  }

  /** The catalog the active designer works on; null while none is active. */
  public static QuestionCatalog getStructure() {
    return instance == null ? null : instance.catalog;
  }

  public static QuestionCatalog getRootBlock() {
    return getStructure();
  }

  public static AbstractQuestionBlock getCurrentContext() {
    return getStructure();
  }

  /** The mode flags of the current view (its depth); the structure view's without one. */
  public static int getCurrentMode() {
    return instance == null || instance.view == null ? 1 : instance.view.getDepth();
  }

  /** The drop flags trees accept by default: those of the current view. */
  public static int getDefaultFlags() {
    return getCurrentMode();
  }

  /**
   * Rebuilds the active designer's views and then calls its activate; does nothing without one.
   */
  public static void refreshStructure() {
    if (instance != null) {
      instance.refreshViewsInternal();
      instance.activate();
    }
  }

  public static void refreshView() {
    refreshStructure();
  }

  /** Loads the open catalogs again from the database. */
  public static void reloadCatalogs() {
    if (instance != null) {
      instance.reloadPending = true;
      instance.loadCatalogs((List) null, false);
    }
  }

  /** Paints the open catalogs anew, e.g. the name an editor is setting; the parts keep their selection. */
  public static void refreshCatalogs() {
    if (instance != null) {
      instance.repaint();
    }
  }

  /** Builds the views of the active designer again from its elements. */
  public static void rebuildViews() {
    if (instance != null) {
      instance.refreshAllInternal();
    }
  }

  public static void updateElement(final Block element, final AbstractQuestionBlock parent) {
    notifyElementChanged(element, parent);
  }

  public static void updateElement(final Block element, final AbstractQuestionBlock parent, final boolean renumber) {
    notifyElementChanged(element, parent, renumber);
  }

  public static void updateCatalog(final QuestionCatalog catalog, final AbstractQuestionBlock parent, final boolean renumber) {
    notifyElementChanged(catalog, parent, renumber);
  }

  public static void notifyBlockChanged(final AbstractQuestionBlock block, final AbstractQuestionBlock parent) {
    notifyElementChanged(block, parent);
  }

  public static void notifyTrailerChanged(final Block trailer, final AbstractQuestionBlock block) {
    notifyElementChanged(trailer, block);
  }

  public static void notifyParentSet(final Block element, final AbstractQuestionBlock parent) {
    notifyElementChanged(element, parent);
  }

  public static void refreshViews() {
    // Unlike refreshStructure, this needs an activated designer.
    instance.refreshViewsInternal();
  }

  public abstract void refreshViewsInternal();

  public static void refreshAll() {
    instance.refreshAllInternal();
  }

  public abstract void refreshAllInternal();

  /**
   * When false, initViews makes no header buttons; the card panel still holds every part, but only
   * the first is shown.
   */
  protected boolean isTabbed() {
    return true;
  }

  public final void showCurrentPanel(final ContentPanelBase part) {
    // A null part leaves the card panel as it is.
    if (part == null) {
      return;
    }

    part.showPanel(cardPanel);
  }

  public final ContentPanelBase getOverrideView() {
    return overrideView;
  }

  public final void setOverrideView(final ContentPanelBase t) {
    this.overrideView = t;
  }

  public static TranslationView getTranslationView() {
    // null without an activated designer; the base creates no translation view either.
    if (instance != null) {
      return instance.createTranslationView();
    }

    return null;
  }

  protected TranslationView createTranslationView() {
    return null;
  }

  /**
   * Clears reloadPending whatever value is passed and returns false; LoadFinishedListener calls it
   * after a full reload.
   */
  static boolean access$700(final AbstractDesignerView designerView,
      final boolean value) {
    designerView.reloadPending = false;
    return false;
  }

  /**
   * Clears clearWastebin whatever value is passed; returns false.
   */
  static boolean access$1000(final AbstractDesignerView designerView,
      final boolean value) {
    designerView.clearWastebin = false;
    return false;
  }

  /**
   * Clears pendingAction whatever task is passed; returns null.
   */
  static BackgroundTask access$1200(final AbstractDesignerView designerView,
      final BackgroundTask task) {
    designerView.pendingAction = null;
    return null;
  }

  /**
   * Clears pendingDialog whatever dialog is passed; returns null.
   */
  static ZensusDialog access$1400(final AbstractDesignerView designerView,
      final ZensusDialog dialog) {
    designerView.pendingDialog = null;
    return null;
  }
}
