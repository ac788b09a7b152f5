/*
 * Reloads the table view it was given whenever its action fires, passing true for both reload
 * arguments.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//refreshes the current view
final class TableViewReloadListener implements ActionListener {

  private AbstractTableView page;

  TableViewReloadListener(AbstractTableView tablePage) {
    this.page = tablePage;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    page.reload(true, true);
  }

}
