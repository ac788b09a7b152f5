/*
 * Editable column of an EvalDocumentTableModel, titled "Beschreibung", that shows each EvalImage
 * row's name and passes an edited value to the row's setPath.
 */
package SourceFile;

public final class EvalDocumentNameColumn extends TableColumn2
{
  private EvalDocumentTableModel model;
  
  protected EvalDocumentNameColumn(final EvalDocumentTableModel argModel)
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
  public final boolean isCellEditable(final int rowIndex)
  {
    return true;
  }
  
  @Override
  public final Class getType()
  {
    return String.class;
  }
  
  @Override
  public final void setRawValue(final Object aValue, final int rowIndex)
  {
    // The edited value is cast to String, so any other type throws ClassCastException before the
    // row is touched.
    String name = (String) aValue;
    
    ((EvalImage) model.rows.get(rowIndex)).setPath(name);
  }
  
  @Override
  public final Object getValue(final int rowIndex)
  {
    return ((EvalImage) model.rows.get(rowIndex)).getName();
  }
}
