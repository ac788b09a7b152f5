/*
 * Editable, non-sortable column for the evaluation's name add-on; it is shown only when periods
 * are displayed.
 */
package SourceFile;

public final class PeriodSuffixColumn extends TableColumn2
{
  private EvaluationTableModel model;
  
  protected PeriodSuffixColumn(final EvaluationTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  @Override
  public final String getTitle()
  {
    return "Zeitraumzusatz";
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
    return 80;
  }
  
  @Override
  public final int getMaxWidth()
  {
    return 60;
  }
  
  @Override
  public final boolean isSortable()
  {
    return false;
  }
  
  @Override
  public final void setRawValue(final Object aValue, final int rowIndex)
  {
    // The cast expects a String from the editor; a null value would fail at length().
    String newSuffix = (String) aValue;
    
    Evaluation eval = model.getEvaluation(rowIndex);
    // Text longer than 60 characters is rejected: the unchanged evaluation is written back through
    // setEvaluation so that the row update restores the old text. A 60-character value is still
    // stored with setNameAddon.
    if (newSuffix.length() > 60)
    {
      model.setEvaluation(rowIndex, eval); // nur um GUI zurückzusetzen
      return;
    }
    eval.setNameAddon(newSuffix);
  }
  
  @Override
  public final Object getValue(int rowIndex)
  {
    return model.getEvaluation(rowIndex).getNameAddon();
  }
}
