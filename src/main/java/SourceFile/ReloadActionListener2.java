package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//refreshes the current view
final class ReloadActionListener2 implements ActionListener {

  private AbstractTableView page;

  ReloadActionListener2(AbstractTableView tablePage) {
    this.page = tablePage;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    // Both arguments are true, so a manual reload does the fullest reload this page offers.
    page.reload(true, true);
  }

}
