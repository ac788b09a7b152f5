/*
 * Combo box listing every Encoding value, with the default encoding preselected.
 */
package SourceFile;

import javax.swing.JComboBox;

public final class SelectionCombo extends JComboBox {
  public SelectionCombo() {
    super(Encoding.values());
    setSelectedItem(Encoding.getDefault());
  }
}
