/*
 * Editable name column of the evaluations table; it reads the name with getName and writes it with
 * setName on the row's evaluation.
 */
package SourceFile;

public final class NameEditColumn extends TableColumn2
{
  private EvaluationTableModel model;
  
  protected NameEditColumn(final EvaluationTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  @Override
  public final String getTitle()
  {
    return "Name";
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
    return 60;
  }
  
  @Override
  public final void setRawValue(final Object aValue, final int rowIndex)
  {
    // The cast expects a String from the editor; a null value would fail at length().
    String newName = (String) aValue;
    
    Evaluation eval = model.getEvaluation(rowIndex);
    // Names longer than 60 characters are not stored: the unchanged evaluation is written back,
    // and the row update makes the cell show the old name again. A name of exactly 60 characters
    // is accepted.
    if (newName.length() > 60)
    {
      model.setEvaluation(rowIndex, eval); // nur um GUI zurückzusetzen
      return;
    }
    eval.setName(newName);
  }
  
  @Override
  public final Object getValue(final int rowIndex)
  {
    Evaluation eval = model.getEvaluation(rowIndex);
    
    return eval.getName();
  }
}
