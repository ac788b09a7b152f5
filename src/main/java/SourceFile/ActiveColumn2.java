/*
 * Boolean, editable column that shows and toggles whether each page's box is active. Reading and
 * writing pick the same store by page name: evaluation-scoped pages go through the evaluation
 * context, all other pages through the context's subject, together with the model's box for that
 * row.
 */
package SourceFile;

final class ActiveColumn2 extends TableColumn2
{
  private ActiveColumn2(PageBoxTableModel model)
  {
    table = model;
  }
  
  @Override
  public final String getTitle()
  {
    return "Aktiv";
  }
  
  @Override
  public final int getDefaultWidth()
  {
    return 20;
  }
  
  @Override
  public final Class getType()
  {
    return Boolean.class;
  }
  
  @Override
  public final boolean isEditable()
  {
    return true;
  }
  
  @Override
  public final Object getValue(int row)
  {
    // The page name at the same row index picks the scope, so pageNames and the model's rows must
    // stay in the same order.
    if (PortalHelpTexts.isEvaluationScope(table.pageNames[row])) {
      return BoxFactory.isEvalActive(table.pageNames[row], table.context, table.getItem(row));
    }
    return BoxFactory.isActive(table.pageNames[row], table.context.getSubject(), table.getItem(row));
  }
  
  @Override
  public final void setRawValue(Object aValue, int row)
  {
    // The cast and unboxing expect a Boolean, as getType declares; a null value throws at
    // booleanValue.
    Boolean active = (Boolean)aValue;
    if (PortalHelpTexts.isEvaluationScope(table.pageNames[row]))
    {
      BoxFactory.setEvalActive(table.pageNames[row], table.context, table.getItem(row), active.booleanValue());
    }
    else
    {
      BoxFactory.setActive(table.pageNames[row], table.context.getSubject(), table.getItem(row), active.booleanValue());
    }
  }
  
  /**
   * Package-visible constructor that calls the private one; the byte argument is ignored.
   */
  ActiveColumn2(PageBoxTableModel model, byte unused)
  {
    this(model);
  }
  
  private PageBoxTableModel table;
}
