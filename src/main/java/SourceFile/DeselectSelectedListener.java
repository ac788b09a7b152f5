/*
 * Handles the toolbar button that removes the table's currently selected rows from the import
 * selection, then repaints the toolbar.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeselectSelectedListener
  implements ActionListener {

  private ImportSelectToolbar toolbar;

  DeselectSelectedListener(ImportSelectToolbar toolbar) {
    this.toolbar = toolbar;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Repainting afterwards lets the flag column redraw the changed check boxes.
    this.toolbar.deselectSelected();
    this.toolbar.repaint();
  }

} // end class DeselectSelectedListener
