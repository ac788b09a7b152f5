package SourceFile;

public final class EventCountColumn extends TableColumn2
{
  private EvaluationTableModel model;
  
  protected EventCountColumn(final EvaluationTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  @Override
  public final String getTitle()
  {
    return "Veranstaltungsanzahl";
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
   * The event count comes from eval.participants, not from eval.tokens as in EvaluationEventTokensColumn;
   * sorting is turned off.
   */
  @Override
  public final Object getValue(int rowIndex)
  {
    Evaluation eval = model.getEvaluation(rowIndex);
    
    return eval.participantCount.getEventCount();
  }
}
