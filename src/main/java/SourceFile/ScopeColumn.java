/*
 * Read-only string column showing the scope that PortalHelpTexts gives for each row's page name.
 */
package SourceFile;

public final class ScopeColumn extends TableColumn2
{
  protected ScopeColumn(PageBoxTableModel model)
  {
    table = model;
  }
  
  @Override
  public final String getTitle()
  {
    return "Geltungsbereich";
  }
  
  @Override
  public final Class getType()
  {
    return String.class;
  }
  
  @Override
  public final Object getValue(int row)
  {
    // Uses the page name at the row index, which follows the model's row order.
    return PortalHelpTexts.getScope(table.pageNames[row]);
  }
  
  private PageBoxTableModel table;
}
