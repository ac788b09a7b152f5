/*
 * Read-only text column showing the environment name of the row's evaluation; it is added only
 * when AppContext.showsPeriods() holds.
 */
package SourceFile;

public final class PeriodColumn extends TableColumn2
{
  private EvaluationTableModel model;
  
  protected PeriodColumn(final EvaluationTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  @Override
  public final String getTitle()
  {
    return "Zeitraum";
  }
  
  @Override
  public final Class getType()
  {
    return String.class;
  }
  
  @Override
  public final Object getValue(int rowIndex)
  {
    return model.getEvaluation(rowIndex).getEnvironment().getName();
  }
}
