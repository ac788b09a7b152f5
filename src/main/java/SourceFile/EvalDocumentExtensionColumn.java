/*
 * Read-only column of an EvalDocumentTableModel, titled "Name", that shows the file extension of
 * each row, casting each entry of the model's rows list to EvalImage.
 */
package SourceFile;

public final class EvalDocumentExtensionColumn extends TableColumn2
{
  private EvalDocumentTableModel model;
  
  protected EvalDocumentExtensionColumn(final EvalDocumentTableModel argModel)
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
  public final Class getType()
  {
    return String.class;
  }
  
  @Override
  public final Object getValue(int rowIndex)
  {
    return ((EvalImage) model.rows.get(rowIndex)).getExtension();
  }
}
