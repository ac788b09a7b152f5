package SourceFile;

import de.talvano.common.actions.CancelListener;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NonNls;

/**
 * Segmented perspective for printing exams. Each tab is a PrintableTab from items, one per row.
 */
public abstract class PrintExamPerspective extends AbstractSegmentedTabPerspective {
  protected List items;

  /**
   * setItems must be called before getButtonCount, getRows or getDefaultItem, all of which read
   * items.
   */
  protected final void setItems(List l) {
    items= l;
  }

  @Override
  protected final int getButtonCount() {
    return items.size();
  }

  @Override
  public final String getLabel() {
    return Messages.getDefaultMessage("printexam.co.questionnaires.style");
  }

  @NonNls
  @Override protected final String getIconBaseName(int l) {
    if (l==0) {
      return "but_look_integrated";
    } else if (l==1) {
      return "but_look_split";
    } else if (l==2) {
      return "but_look_table";
    } else if (l==3) {
      return "but_look_fixed";
    } else {
      return null;
    }
  }


  @Override
  public final AbstractView[][] mainPages() {
    AbstractView[][] rows= new AbstractView[items.size()][];
    for (int i= 0; i<items.size(); i++) {
      rows[i]= new AbstractView[]{(AbstractView) items.get(i)};
    }
    return rows;
  }

  @Override
  public final String getTitle() {
    return Messages.getDefaultMessage("printexam.ti.short");
  }

  @Override
  public final String getDescription() {
    return null;
  }

  @Override
  public final String getTooltip() {
    return getTitle();
  }

  @Override
  public final ModuleInfo getIcons() {
    return ModuleInfo.ofImage("klaus_2-icon-ausdruck-klein.png");
  }

  @Override
  public final void refresh() {
    // Refreshes the base first, then the selected tab, then all views.
    super.refresh();

    currentPage.refresh();
    AppContext.refreshUi();
  }

  /**
   * Picks the tab whose form type equals the current look mode, and falls back to the first item.
   */
  @Override
  public final AbstractView findInitialPage() {
    AnswerSheetType mode= Application.getLookMode();
    for(Object item : items) {
      PrintableTab lp= (PrintableTab) item;
      if (lp.getFormType().equals(mode)) {
        return lp;
      }
    }
    return items.isEmpty() ? null : (AbstractView) items.get(0);
  }

  /** The tab shown first; see findInitialPage. */
  protected final AbstractView getDefaultItem() {
    return findInitialPage();
  }

  /** The print tabs all sit in the one row of toggle buttons; there are no side pages. */
  @Override
  protected final AbstractView[][] sidePages() {
    return new AbstractView[0][];
  }

  /** Builds the perspective's content: the row of tab buttons above the tab shown. */
  public javax.swing.JComponent getComponent() {
    return createComponent();
  }

  /** Marks the button of the tab shown as selected. */
  public void updateToggleButtons() {
    if (buttons == null || items == null) {
      return;
    }
    for (int i = 0; i < buttons.length && i < items.size(); i++) {
      if (buttons[i] != null) {
        buttons[i].setSelected(items.get(i) == currentPage);
      }
    }
  }

  /** Shown anew on every switch to it; then the buttons tell what may be printed now. */
  @Override
  public void reset() {
    super.reset();
    updateToggleButtons();
  }

  /** The panel below the tabs, e.g. with the print buttons; none by default. */
  public javax.swing.JComponent createButtonPanel() {
    return null;
  }

  /** Where the button panel goes; null leaves the default place. */
  public String getLayoutPosition() {
    return null;
  }

  @Override
  protected final javax.swing.JComponent createBottomComponent() {
    return createButtonPanel();
  }

  @Override
  protected final String getBottomPosition() {
    return getLayoutPosition();
  }

  /** Switches to the tab; false when the tab shown may not be left. */
  public boolean canSwitch(AbstractView view) {
    return selectPage(view);
  }

  /** Whether the tab shown has valid input; its error is reported otherwise. */
  public boolean validateAndShowError() {
    return isCancellable();
  }

  /** Null when print actions may run on this perspective, else the reason why not. */
  public String getExecutionMessage() {
    return null;
  }

  @Override
  public final String describe() {
    return Messages.getDefaultMessage("printexam.he.instruction", "<li>"+ExamPerspective.integratedLabel+"</li>"+
                                           "<li>"+ExamPerspective.splitLabel+"</li>" +
                                           (KlausMain.isAdvancedLicence() ?
                                           ("<li>"+ExamPerspective.matrixLabel+"</li>"+
                                           "<li>"+ExamPerspective.fixedLabel+"</li>") : ""));
  }

  /**
   * Returns null without starting anything when the selected tab reports a disabled reason, or
   * when normal mode has no room for a sequence of courses.size().
   */
  public final BackgroundTask startPrinting(File target, List<Course2> courses, Executable callback, CancelListener cancelListener, RenderMode mode, ExportMessages messages) {
    PrintableTab lp= ((PrintableTab) currentPage);
    String disabledReason= lp.getDisabledReason();
    if (disabledReason!=null) {
      DialogUtils.showMessage(disabledReason);
      return null;
    }
    // The tab is reset before its exporter is created.
    lp.resetAll();
    ExamExporter exporter= lp.createSolution();

    if (courses!=null && mode==RenderMode.NORMAL && !KlausMain.hasRoomForSequence(courses.size())) {
      UiFactory.showErrorMessage(Messages.getDefaultMessage("printexam.er.no.id.left"));
      return null;
    }
    // The callback is attached to the returned task. The caller is responsible for running it.
    BackgroundTask pdfTask= exporter.generate(mode, target, cancelListener, courses, getSpecialType(messages), lp.getFileType());
    pdfTask.setVolatileFinishedListener(callback);

    return pdfTask;
  }

  /**
   * Output is locked against editing unless unlocked PDFs are enabled or messages is the
   * SOLUTION_MESSAGES instance, compared by identity.
   */
  protected EncryptionLevel getEditMode(ExportMessages messages) {
    EncryptionLevel editMode;
    if (!Initializer.isFeatureEnabled(Feature.KLAUS_UNLOCKED_PDFS) && messages!=PreviewPdfAction.SOLUTION_MESSAGES) {
      editMode= EncryptionLevel.NO_EDITING;
    } else {
      editMode= EncryptionLevel.NONE;
    }
    return editMode;
  }

  /** The kind of extra output of a print: the code plan or form of the tab shown. */
  protected OutputMode getCodePlanType() {
    return getPrintOptions();
  }

  /** The protection of the written PDF; tabs with special output may allow editing. */
  protected EncryptionLevel getSpecialType(ExportMessages messages) {
    return getEditMode(messages);
  }

  protected OutputMode getPrintOptions() {
    PrintableTab lp= ((PrintableTab) currentPage);
    return lp.getFileType();
  }
}
