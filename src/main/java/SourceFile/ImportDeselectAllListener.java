package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImportDeselectAllListener
  implements ActionListener {

  private ImportSelectToolbar toolbar;

  ImportDeselectAllListener(ImportSelectToolbar toolbar) {
    this.toolbar = toolbar;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Removes every row from the import set and repaints so the checkboxes update.
    this.toolbar.deselectAll();
    this.toolbar.repaint();
  }

} // end class ImportDeselectAllListener
