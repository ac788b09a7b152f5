/*
 * Non-sortable Integer column showing tokenStats.getUsedCount for the row's evaluation; it follows
 * the token, global and event token columns in the evaluations table.
 */
package SourceFile;

public final class UsedTokensColumn extends TableColumn2
{
  private EvaluationTableModel model;
  
  protected UsedTokensColumn(final EvaluationTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  @Override
  public final String getTitle()
  {
    return "Verwendete Tokens";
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
  
  @Override
  public final Object getValue(int rowIndex)
  {
    Evaluation eval = model.getEvaluation(rowIndex);
    
    return eval.tokenStats.getUsedCount();
  }
}
