/*
 * Integer column of the evaluations table counting a row's image comments.
 */
package SourceFile;

public final class ImageCommentsColumn extends TableColumn2
{
  private EvaluationTableModel model;
  
  protected ImageCommentsColumn(final EvaluationTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  @Override
  public final String getTitle()
  {
    return "Bildkommentare";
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
  public final Object getValue(final int rowIndex)
  {
    Evaluation eval = model.getEvaluation(rowIndex);
    
    // The flag pair false, true is the reverse of the true, false that TextCommentsColumn passes
    // to the same countComments method.
    return eval.countComments(false, true);
  }
}
