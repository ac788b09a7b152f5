/*
 * Page box table model that leaves out the scope column by overriding isScopeColumnVisible and
 * otherwise builds its rows like the base model.
 */
package SourceFile;

public final class ScopelessPageBoxTableModel
  extends PageBoxTableModel
{
  public ScopelessPageBoxTableModel(String[] pageNames, Evaluation context)
  {
    setPageBoxes(pageNames, context);
  }
  
  @Override
  final boolean isScopeColumnVisible()
  {
    return false;
  }
}
