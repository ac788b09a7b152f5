package SourceFile;

public final class TextCommentsColumn extends TableColumn2
{
  private EvaluationTableModel model;
  
  protected TextCommentsColumn(final EvaluationTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  @Override
  public final String getTitle()
  {
    return "Textkommentare";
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
   * The flags are the reverse of ImageCommentsColumn's (false, true); this pair yields the text
   * comment count.
   */
  @Override
  public final Object getValue(final int rowIndex)
  {
    Evaluation eval = model.getEvaluation(rowIndex);
    
    return eval.countComments(true, false);
  }
}
