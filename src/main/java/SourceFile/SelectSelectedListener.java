/*
 * Handles the toolbar button that adds the table's currently highlighted rows to the import
 * selection, then repaints the toolbar.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectSelectedListener
  implements ActionListener {

  private ImportSelectToolbar toolbar;

  SelectSelectedListener(ImportSelectToolbar toolbar) {
    this.toolbar = toolbar;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    this.toolbar.selectSelected();
    // Repainting afterwards lets the flag column show the newly ticked rows.
    this.toolbar.repaint();
  }

} // end class SelectSelectedListener
