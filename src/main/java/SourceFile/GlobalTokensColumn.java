/*
 * Integer column of the evaluations table showing tokenStats.getGlobalCount for the row's
 * evaluation.
 */
package SourceFile;

public final class GlobalTokensColumn extends TableColumn2
{
  private EvaluationTableModel model;
  
  protected GlobalTokensColumn(final EvaluationTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  @Override
  public final String getTitle()
  {
    return "Globaltokens";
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
  
  /**
   * Sorting is switched off here, as it is for the used-tokens and event-count columns.
   */
  @Override
  public final boolean isSortable()
  {
    return false;
  }
  
  @Override
  public final Object getValue(int rowIndex)
  {
    Evaluation eval = model.getEvaluation(rowIndex);
    
    return eval.tokenStats.getGlobalCount();
  }
}
