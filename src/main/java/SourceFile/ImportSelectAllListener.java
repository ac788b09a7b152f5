package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImportSelectAllListener
  implements ActionListener {

  private ImportSelectToolbar toolbar;

  ImportSelectAllListener(ImportSelectToolbar toolbar) {
    this.toolbar = toolbar;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Adds every row to the import set and repaints so the checkboxes update.
    this.toolbar.selectAll();
    this.toolbar.repaint();
  }

} // end class ImportSelectAllListener
