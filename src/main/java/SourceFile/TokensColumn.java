/*
 * Integer column showing tokenStats.getTokenCount for the row's evaluation; unlike the global and
 * used token columns, it does not override isSortable.
 */
package SourceFile;

public final class TokensColumn extends TableColumn2
{
  private EvaluationTableModel model;
  
  protected TokensColumn(final EvaluationTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  @Override
  public final String getTitle()
  {
    return "Tokens";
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
  public final Object getValue(int rowIndex)
  {
    Evaluation eval = model.getEvaluation(rowIndex);
    
    return eval.tokenStats.getTokenCount();
  }
}
