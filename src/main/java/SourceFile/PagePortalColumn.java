/*
 * Read-only string column showing, for each row, the portal page name resolved from the model's
 * page name at that index.
 */
package SourceFile;

public final class PagePortalColumn extends TableColumn2
{
  protected PagePortalColumn(PageBoxTableModel model)
  {
    table = model;
  }
  
  @Override
  public final String getTitle()
  {
    return "Seite im Portal";
  }
  
  @Override
  public final Class getType()
  {
    return String.class;
  }
  
  @Override
  public final Object getValue(int row)
  {
    // Indexes pageNames directly, which relies on it matching the model's row order.
    return BoxFactory.resolveName(table.pageNames[row]);
  }
  
  private PageBoxTableModel table;
}
