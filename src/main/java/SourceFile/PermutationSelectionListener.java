/*
 * Turns the combo box index into a permutation choice for the table model and the editor. Index 0
 * gives null, 1 gives -1, and any higher index n gives permutation n - 2.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PermutationSelectionListener implements ItemListener {
  private PermutationFilterPanel panel;

  PermutationSelectionListener(PermutationFilterPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    int selectedIndex = panel.permutationBox.getSelectedIndex();
    // the first two entries are the fixed display modes, permutations follow
    if (selectedIndex > 1) {
      // Example: index 4 selects permutation 2.
      panel.view.tableModel.setSelectedIndex(selectedIndex - 2);
      panel.view.detailModel.permutation = (selectedIndex - 2);
    } else {
      if (selectedIndex == 1) {
        panel.view.tableModel.setSelectedIndex(-1);
        panel.view.detailModel.permutation = (-1);
      } else {
        panel.view.tableModel.setSelectedIndex(null);
        panel.view.detailModel.permutation = (null);
      }
    }
  }
}
