/*
 * Result table of the filtered participants, with a detail editor for the selected participant and
 * question and a side panel for choosing a permutation. Column and row listeners keep the editor
 * and the table model's highlighted solution in step with the selected cell. Two preferences, show
 * questions and show meta questions, default to true. They seed both the table model's columns and
 * the popup menu items, and those items write them back. The view relies on getEditModel,
 * getTableModel and getViewList having created detailModel, tableModel and permutationFilter
 * before init, refresh or reloadData use them.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JTable;

import org.apache.log4j.Logger;

public class KlausResultView extends AbstractTableView {
  static {
    Logger.getLogger(KlausResultView.class);
  }

  public static final String PERMUTATION_LABEL = Messages.getDefaultMessage("klausresult.cb.show.permutation.of.each.participant.on.selection");
  public static final String EXAM_ORDER_LABEL = Messages.getDefaultMessage("klausresulttableview.exam.design.order");

  /**
   * Created lazily by getEditModel. The init, refresh and listener code dereference it without a
   * null check.
   */
  ResultEditor detailModel;

  /**
   * Created once by getTableModel. reloadData, refresh and the menu, column, row and permutation
   * listeners read it directly.
   */
  EvalTableModel tableModel;
  /**
   * Replaced by each getViewList call, and refresh works on the most recent one.
   */
  private PermutationFilterPanel permutationFilter;

  @Override
  protected final void init() {
    super.init();
    setBackground(AppContext.getTheme().getBackground());

    // Column-selection changes update the detail editor for the newly selected cell.
    table.getColumnModel().addColumnModelListener(new ResultColumnListener(this));

    table.getSelectionModel().addListSelectionListener(new ResultRowListener(this));

    // Loads whatever participant getValue reports as selected into the editor.
    showParticipant((Course2) getValue());
  }

  @Override
  public final boolean isDetailsVisible() {
    return true;
  }

  @Override
  protected final boolean isSortable() {
    // Sorting is switched off in demo mode.
    return !Initializer.isDemoMode();
  }

  @Override
  protected final List getAdditionalItems() {
    List content = new ArrayList();

    JCheckBoxMenuItem questions = new JCheckBoxMenuItem(Messages.getDefaultMessage("klausresulttableview.show.question.columns"));
    // The initial check state comes from the stored preference, which is shown when nothing is
    // stored.
    questions.setSelected(createViewSwitcher());
    questions.addActionListener(new ShowQuestionsAction(this, questions));
    content.add(questions);


    // The meta-question item is offered only when that feature is enabled.
    if (Initializer.isFeatureEnabled(Feature.KLAUS_META_QUESTIONS)) {
      JCheckBoxMenuItem metaQuestions = new JCheckBoxMenuItem(Messages.getDefaultMessage("klausresulttableview.show.metaquestion.columns"));
      metaQuestions.setSelected(installPopupMenu());
      metaQuestions.addActionListener(new ShowMetaQuestionsAction(this, metaQuestions));
      content.add(metaQuestions);
    }
    return content;
  }

  @Override
  public final AbstractModelEditor getEditModel() {
    if (null == detailModel) {
      detailModel = new ResultEditor();
      // The editor's no-selection state follows the show-questions preference, and
      // ShowQuestionsAction keeps it in sync afterwards.
      detailModel.setNoSelection(createViewSwitcher());
    }
    return detailModel;
  }

  @Override
  public final List getViewList() {
    permutationFilter = new PermutationFilterPanel(this);

    List parts = new ArrayList();
    parts.add(permutationFilter);

    return parts;
  }

  @Override
  public final BaseTableModel getTableModel() {
    if (tableModel == null) {
      // A professional licence gets the extended model. Both variants start from the filtered
      // participants and the two column preferences.
      if (KlausMain.isProfessionalLicence()) {
        tableModel = new ExtendedEvalTableModel(Application.getFilteredParticipants(), createViewSwitcher(), installPopupMenu());
      } else {
        tableModel = new EvalTableModel(Application.getFilteredParticipants(), createViewSwitcher(), installPopupMenu());
      }
    }
    return tableModel;
  }

  /**
   * A missing entry yields true. Otherwise Boolean.valueOf decides, so "TRUE" gives true while
   * "yes" or "1" gives false.
   */
  private static boolean createViewSwitcher() {
    boolean result = true;
    String stored = AppPreferences.getProperty("klausresult.showquestions");
    if (stored != null) {
      result = Boolean.valueOf(stored);
    }
    return result;
  }

  /**
   * Same rule as the show-questions preference, applied to the meta-question key.
   */
  private static boolean installPopupMenu() {
    boolean result = true;
    String stored = AppPreferences.getProperty("klausresult.showmetaquestions");
    if (stored != null) {
      result = Boolean.valueOf(stored);
    }
    return result;
  }

  
  private void showParticipant(Course2 result) {
    detailModel.setResult(result);
  }

  @Override
  protected final String getTitle() {
    return Messages.getDefaultMessage("klausresult.ti.table");
  }

  @Override
  public final String getId() {
    return Messages.getDefaultMessage("klausresult.in.category.title");
  }

  @Override
  public final String getName() {
    return Messages.getDefaultMessage("klausresult.ti.table");
  }

  @Override
  public final void reloadData() {
    // Refills the rows from the current filtered list, then shows the selection again so the
    // editor matches the reloaded rows.
    List klausResultsFiltered = Application.getFilteredParticipants();
    tableModel.setRows(klausResultsFiltered);
    showParticipant((Course2) getValue());
  }

  @Override
  public final void refresh() {
    // The editor is emptied before the columns are reset, so it does not keep pointing at an old
    // row.
    this.detailModel.setResult((Course2) null);
    ResultEditor editor = this.detailModel;
    QuestionCatalog2 exam = Application.getExamDefinition();
    // The editor counts as permuted whenever the exam defines at least one permutation.
    editor.permuted = exam.permutations.size() > 0;
    tableModel.resetColumns();
    PermutationFilterPanel filter = this.permutationFilter;
    boolean questionPermutation = Application.isPermutedExam();
    QuestionCatalog2 definition = Application.getExamDefinition();
    int permutationCount = definition.permutations.size();
    boolean hasDescription = false;
    PermutationDescriptor descriptor = new PermutationDescriptor(definition);
    // Stops at the first permutation whose description is not empty.
    for (int i = 0; i < definition.permutations.size(); i++) {
      if (!"".equals(descriptor.getDescription(i))) {
        hasDescription = true;
        break;
      }
    }
    // the permutation selection is only usable if permutations exist and are in effect
    boolean active = (questionPermutation || hasDescription) && permutationCount > 0;
    // The entries are rebuilt, which also selects the first one again, when the filter's recorded
    // count or enabled state differs. The count starts at -1, so the first refresh rebuilds them.
    if (filter.permutationCount != permutationCount || filter.enabled != active) {
      filter.enabled = active;
      filter.updatePermutations(permutationCount);
      filter.permutationBox.setEnabled(filter.enabled);
      // Example: with 0 permutations the not-active message shows. With 3 permutations but no
      // permuted exam and no descriptions, the second message shows. Otherwise the hint is
      // cleared.
      if (permutationCount == 0) {
        filter.hintLabel.setText(Messages.getDefaultMessage("klausresult.err.permutations.not.active"));
      } else if (!questionPermutation && !hasDescription) {
        filter.hintLabel.setText(Messages.getDefaultMessage("klausresult.err.permsqquestperm.not.active"));
      } else {
        filter.hintLabel.setText(null);
      }
    }
    // Cached results and totals are dropped before the table is refreshed, so the shown values are
    // recalculated.
    ResultCalculator.clearCache();
    ResultCalculator.clearTotals();
    removeUnknownColumns();
    refreshTable();
    super.refresh();
  }

  /**
   * Entering the table shows the current participants, results and question columns.
   */
  @Override
  public final void onEnter() {
    init();
    refresh();
  }

  @Override
  final boolean hasPlainSingleView() {
    return true;
  }

  @Override
  protected final List getMultiActions() {
    List multiActions = new ArrayList();
    // Offers result deletion plus a participant delete dialog whose callback prunes columns,
    // refreshes the table and saves.
    multiActions.add(new ActionItem(new DeleteResultAction(this)));
    DeleteParticipantsDialog delete = new DeleteParticipantsDialog();
    delete.setCallback(new ResultRefreshCallback(this, this));
    multiActions.add(delete);

    // The name importer is offered only for an advanced licence without the professional one.
    if (KlausMain.isAdvancedLicence() && !KlausMain.isProfessionalLicence()) {
      multiActions.add(new ActionItem(new ZensusDialogAction(new ParticipantNameImporter(), Course2.class, null)));
    }

    // the simulation check is only offered with a professional licence
    if (KlausMain.isProfessionalLicence()) {
      multiActions.add(new ActionItem(new SimulationCheckAction()));
    }

    return multiActions;
  }

  @Override
  protected final boolean isSingleSelectionMode() {
    // Returning false allows several rows to be selected for the multi actions.
    return false;
  }

  @Override
  protected final int getAutoResizeMode() {
    // Columns keep their own widths and the table scrolls sideways instead of squeezing them.
    return JTable.AUTO_RESIZE_OFF;
  }

  @Override
  public final void loadValue(Object currentlySelectedValue) {
    // Loading and committing a value both just show that participant in the editor.
    Course2 result = (Course2) currentlySelectedValue;
    showParticipant(result);
  }

  @Override
  public final void commitValue(Object currentlySelectedValue) {
    showParticipant((Course2) currentlySelectedValue);
  }
}
