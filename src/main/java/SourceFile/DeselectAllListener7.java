package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeselectAllListener7
  implements ActionListener {

  private ImportSelectToolbar toolbar;

  DeselectAllListener7(ImportSelectToolbar toolbar) {
    this.toolbar = toolbar;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Removes every row from the import set and repaints so the checkboxes update.
    this.toolbar.deselectAll();
    this.toolbar.repaint();
  }

} // end class DeselectAllListener7
