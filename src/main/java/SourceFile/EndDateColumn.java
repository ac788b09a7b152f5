/*
 * Read-only column of the evaluations table showing each row's getFinishDate; getType reports Date
 * so the table can treat the values as dates.
 */
package SourceFile;

import java.util.Date;

public final class EndDateColumn extends TableColumn2
{
  private EvaluationTableModel model;
  
  protected EndDateColumn(final EvaluationTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  @Override
  public final String getTitle()
  {
    return "Enddatum";
  }
  
  @Override
  public final Class getType()
  {
    return Date.class;
  }
  
  @Override
  public final int getDefaultWidth()
  {
    return 60;
  }
  
  @Override
  public final Object getValue(final int rowIndex)
  {
    return model.getEvaluation(rowIndex).getFinishDate();
  }
}
