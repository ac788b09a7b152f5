/*
 * Column of the EvaluationTableModel table giving one Integer per evaluation row. It looks up the
 * row's Evaluation through model.getEvaluation and reads the count from its tokenStats. The title
 * is fixed, the default width is 20 and sorting is off.
 */
package SourceFile;

public final class EvaluationEventTokensColumn extends TableColumn2
{
  private EvaluationTableModel model;
  
  protected EvaluationEventTokensColumn(final EvaluationTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  @Override
  public final String getTitle()
  {
    return "Veranstaltungs-Tokens";
  }
  
  @Override
  public final Class getType()
  {
    return Integer.class;
  }
  
  @Override
  public final int getDefaultWidth()
  {
    return 20;
  }
  
  @Override
  public final boolean isSortable()
  {
    return false;
  }
  
  /**
   * Event token count from eval.tokens. This is not the event count from eval.participants that
   * EventCountColumn shows.
   */
  @Override
  public final Object getValue(int rowIndex)
  {
    Evaluation eval = model.getEvaluation(rowIndex);
    
    return eval.tokenStats.getEventCount();
  }
}
