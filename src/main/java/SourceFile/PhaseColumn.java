package SourceFile;

public final class PhaseColumn extends TableColumn2
{
  private EvaluationTableModel model;
  
  protected PhaseColumn(final EvaluationTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  @Override
  public final String getTitle()
  {
    return "Phase";
  }
  
  @Override
  public final Class getType()
  {
    return EvaluationType.class;
  }
  
  @Override
  public final int getDefaultWidth()
  {
    return 40;
  }
  
  /**
   * Returns the phase object itself; getType reports EvaluationType, so the renderer is chosen by that
   * type.
   */
  @Override
  public final Object getValue(int rowIndex)
  {
    return model.getEvaluation(rowIndex).getEvaluationType();
  }
}
