/*
 * Editable text column of the evaluations table that reads the evaluation's note with getNote and
 * writes it with setNote.
 */
package SourceFile;

public final class CommentColumn extends TableColumn2
{
  private EvaluationTableModel model;
  
  protected CommentColumn(final EvaluationTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  @Override
  public final String getTitle()
  {
    return "Beschreibung";
  }
  
  @Override
  public final boolean isEditable()
  {
    return true;
  }
  
  @Override
  public final Class getType()
  {
    return String.class;
  }
  
  @Override
  public final int getDefaultWidth()
  {
    return 150;
  }
  
  @Override
  public final int getMaxWidth()
  {
    return 200;
  }
  
  /**
   * Sorting is offered only when the model reports comment support. EvaluationTableModel itself
   * returns false, so the column becomes sortable only in a subclass that overrides
   * supportsComments.
   */
  @Override
  public final boolean isSortable()
  {
    return model.supportsComments();
  }
  
  @Override
  public final void setRawValue(final Object aValue, final int rowIndex)
  {
    String comment = (String) aValue;
    
    Evaluation eval = model.getEvaluation(rowIndex);
    
    // Any string is stored, including an empty one; unlike the name and area columns there is no
    // length check here.
    eval.setNote(comment);
  }
  
  @Override
  public final Object getValue(final int rowIndex)
  {
    return model.getEvaluation(rowIndex).getNote();
  }
}
