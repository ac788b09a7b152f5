/*
 * Editable text column of the evaluations table: an edit is written to the row's evaluation with
 * setArea, while the shown value comes from getGrouping.
 */
package SourceFile;

public final class AreaColumn extends TableColumn2
{
  private EvaluationTableModel model;
  
  protected AreaColumn(final EvaluationTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  @Override
  public final String getTitle()
  {
    return "Bereich";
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
    return 100;
  }
  
  @Override
  public final int getMaxWidth()
  {
    return 60;
  }
  
  @Override
  public final void setRawValue(final Object aValue, final int rowIndex)
  {
    // The cast expects the editor to supply a String; a null value would fail at length() below.
    String newValue = (String) aValue;
    
    Evaluation eval = model.getEvaluation(rowIndex);
    // Text longer than 60 characters is not stored: the unchanged evaluation goes back through
    // setEvaluation, whose row update makes the cell show the old value again. Exactly 60
    // characters is accepted.
    if (newValue.length() > 60)
    {
      model.setEvaluation(rowIndex, eval); // nur um GUI zurückzusetzen
      return;
    }
    eval.setArea(newValue);
  }
  
  @Override
  public final Object getValue(int rowIndex)
  {
    return model.getEvaluation(rowIndex).getGrouping();
  }
}
