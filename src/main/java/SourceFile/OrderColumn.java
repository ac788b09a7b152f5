/*
 * Editable Integer column of the document table holding each EvalImage's place.
 */
package SourceFile;

public final class OrderColumn extends TableColumn2
{
  private EvalDocumentTableModel model;
  
  protected OrderColumn(final EvalDocumentTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  @Override
  public final String getTitle()
  {
    return "Reihenfolge";
  }
  
  /**
   * Editing is allowed per cell through isCellEditable rather than isEditable, and it is granted
   * for every row.
   */
  @Override
  public final boolean isCellEditable(final int rowIndex)
  {
    return true;
  }
  
  @Override
  public final Class getType()
  {
    return Integer.class;
  }
  
  @Override
  public final void setRawValue(final Object aValue, final int rowIndex)
  {
    // The cast expects an Integer from the editor; the value goes to setPlace unchanged, null
    // included.
    Integer order = (Integer) aValue;
    
    ((EvalImage) model.rows.get(rowIndex)).setPlace(order);
  }
  
  @Override
  public final Object getValue(int rowIndex)
  {
    return ((EvalImage) model.rows.get(rowIndex)).getPlace();
  }
}
