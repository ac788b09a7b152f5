/*
 * Read-only string column showing each evaluation row's scan status from
 * EvalTableModel.getScanStatus, called with false as its second argument.
 */
package SourceFile;

public final class ScanStatusColumn
  extends TableColumn2
{
  protected ScanStatusColumn(EvalTableModel model)
  {
    this.model = model;
  }
  
  @Override
  public final String getTitle()
  {
    return Messages.getDefaultMessage("tmodelklausresult.scanstatuscol.name", new Object[0]);
  }
  
  @Override
  public final Class getType()
  {
    return String.class;
  }
  
  @Override
  public final Object getValue(int row)
  {
    Course2 evaluation = model.getRow(row);
    return EvalTableModel.getScanStatus(evaluation, false);
  }
  
  private EvalTableModel model;
}
