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
  protected final String getLabel() {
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
  public final AbstractView[][] getRows() {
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

    selectedItem.refresh();
    AppContext.refreshViews();
  }

  /**
   * Picks the tab whose form type equals the current look mode, and falls back to the first item.
   */
  @Override
  public final AbstractView getDefaultItem() {
    AnswerSheetType mode= Application.getLookMode();
    for(Object item : items) {
      PrintableTab lp= (PrintableTab) item;
      if (lp.getFormType().equals(mode)) {
        return lp;
      }
    }
    return getFirstItem();
  }

  @Override
  public final String describe() {
    return Messages.getDefaultMessage("printexam.he.instruction", "<li>"+ExamPerspective.integratedLabel+"</li>"+
                                           "<li>"+ExamPerspective.splitLabel+"</li>" +
                                           (KlausMain.isExtendedEditing() ?
                                           ("<li>"+ExamPerspective.matrixLabel+"</li>"+
                                           "<li>"+ExamPerspective.fixedLabel+"</li>") : ""));
  }

  /**
   * Returns null without starting anything when the selected tab reports a disabled reason, or
   * when normal mode has no room for a sequence of courses.size().
   */
  public final BackgroundTask startPrinting(File target, List<Course2> courses, Callback2 callback, CancelListener cancelListener, RenderMode mode, ExportMessages messages) {
    PrintableTab lp= ((PrintableTab) selectedItem);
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
    BackgroundTask pdfTask= exporter.generate(mode, target, cancelListener, courses, getEditMode(messages), lp.getFileType());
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

  protected OutputMode getPrintOptions() {
    PrintableTab lp= ((PrintableTab) selectedItem);
    return lp.getFileType();
  }
}
