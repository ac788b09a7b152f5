/*
 * Boolean column of the evaluations table that is true only when the row's online status is
 * OnlineStatus.ONLINE; any other status, null included, gives false.
 */
package SourceFile;

public final class OnPortalColumn extends TableColumn2
{
  private EvaluationTableModel model;
  
  protected OnPortalColumn(final EvaluationTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  @Override
  public final String getTitle()
  {
    return "Im Portal";
  }
  
  @Override
  public final Class getType()
  {
    return Boolean.class;
  }
  
  @Override
  public final int getDefaultWidth()
  {
    return 40;
  }
  
  @Override
  public final Object getValue(int rowIndex)
  {
    return model.getEvaluation(rowIndex).getOnlineStatus() == OnlineStatus.ONLINE;
  }
}
