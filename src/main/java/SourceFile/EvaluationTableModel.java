/*
 * Table model for the evaluation list. It keeps its own copy of the given Vector of Evaluation
 * objects with a cached row count, and it builds its column set once, on the first request. Column
 * objects read and edit rows through getEvaluation and setEvaluation, and setEvaluation fires a
 * row update. Some columns are added only when periods are shown or certain features are enabled,
 * and those checks are made when the columns are first built.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class EvaluationTableModel extends AbstractFilteredTableModel
{
  private Vector evaluations;
  /**
   * Updated only by setEvaluations; setEvaluation replaces a row in place, so the count stays the
   * same.
   */
  private int rowCount;
  
  protected TableColumn2[] columns;
  
  private static final Logger LOGGER;
  
  static
  {
    LOGGER = Logger.getLogger(EvaluationTableModel.class);
  }
  
  public EvaluationTableModel(final Vector data)
  {
    super();
    setEvaluations(data);
  }
  
  @Override public final String getModelName()
  {
    return "de.talvano.zensus.gui.views.TableModelEvals";
  }
  
  public int getRowCount()
  {
    return rowCount;
  }
  
  /**
   * Indexes the model's own Vector directly; an index outside 0 to rowCount-1 raises
   * ArrayIndexOutOfBoundsException.
   */
  final Evaluation getEvaluation(final int idx)
  {
    return (Evaluation) evaluations.get(idx);
  }
  
  public final void setEvaluations(final Vector evaluations)
  {
    // A new Vector is made so that later changes to the caller's Vector do not alter the table
    // rows; the Evaluation objects themselves are shared, not copied.
    this.evaluations = new Vector();
    this.evaluations.addAll(evaluations);
    rowCount = this.evaluations.size();
  }
  
  public final void setRows(final Vector evaluations)
  {
    setEvaluations(evaluations);
  }

  public final void setEvaluation(final int idx, final Evaluation evaluation)
  {
    evaluations.set(idx, evaluation);
    // The update event makes views redraw row idx; the editing columns call this with the
    // unchanged evaluation to undo a rejected edit on screen.
    fireTableRowsUpdated(idx, idx);
  }
  
  public TableColumn2[] getColumnDefinitions()
  {
    // Built only on the first call and then reused, so AppContext.showsPeriods and the feature
    // flags are read only once per model.
    if (columns == null)
    {
      ArrayList<TableColumn2> columnList = new ArrayList<TableColumn2>();
      columnList.add(new NameEditColumn(this));
      
      if (AppContext.showsPeriods())
      {
        columnList.add(new PeriodSuffixColumn(this));
        columnList.add(new PeriodColumn(this));
      }
      
      if (Initializer.isFeatureEnabled(Feature.EVALUATION_GROUPING))
      {
        columnList.add(new AreaColumn(this));
      }
      
      if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N))
      {
        columnList.add(new EvaluationLanguagesColumn(this));
      }
      
      columnList.add(new PhaseColumn(this));
      columnList.add(new OnPortalColumn(this));
      columnList.add(new TokensColumn(this));
      columnList.add(new GlobalTokensColumn(this));
      columnList.add(new EvaluationEventTokensColumn(this));
      columnList.add(new UsedTokensColumn(this));
      columnList.add(new EventCountColumn(this));
      columnList.add(new EvaluationParticipantsColumn(this));
      // Only the ALL count is passed true, which makes it the one sortable source-count column.
      columnList.add(new EvaluationSourceCountColumn(this, true, EvaluationSource.ALL));
      columnList.add(new EvaluationSourceCountColumn(this, false, EvaluationSource.ONLINE));
      columnList.add(new EvaluationSourceCountColumn(this, false, EvaluationSource.PAPER));
      columnList.add(new EvaluationSourceCountColumn(this, false, EvaluationSource.STRAY_PAPER));
      columnList.add(new LastEvaluationColumn2(this));
      // The byte argument only selects AnsweredQuestionsColumn's accessible constructor; its value
      // is ignored.
      columnList.add(new AnsweredQuestionsColumn(this, (byte) 0));
      columnList.add(new TextCommentsColumn(this));
      columnList.add(new ImageCommentsColumn(this));
      columnList.add(new EndDateColumn(this));
      columnList.add(new CommentColumn(this));
      
      columnList.add(new RatedEventsColumn(this));
      
      columns = columnList.toArray(new TableColumn2[columnList.size()]);
    }
    
    return columns;
  }
  
  @Override protected final List getRows()
  {
    return evaluations;
  }
  
  protected boolean supportsComments()
  {
    // Returns false, which keeps CommentColumn unsortable; subclasses may override it.
    return false;
  }
  
  @Override public final Object getRowValue(final int idx)
  {
    return getEvaluation(idx);
  }

  /**
   * The evaluation in that row; see getEvaluation.
   */
  final Evaluation getEntity(final int idx)
  {
    return getEvaluation(idx);
  }
}
