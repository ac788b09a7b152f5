/*
 * Keeps the alignment combo box of an ExerciseGroupExplanationEditor in step with its checkbox. On
 * each click the combo box is enabled only while the checkbox is checked, and clearing the
 * checkbox resets it to the catalog's page format.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExerciseGroupToggleListener implements ActionListener {
  private ExerciseGroupExplanationEditor owner;

  ExerciseGroupToggleListener(final ExerciseGroupExplanationEditor owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(final ActionEvent ae) {
    final boolean status = this.owner.groupCheckBox.isSelected();
    if (!status) {
      // Reads the owner's current item, so an Explanation must have been loaded through setItem
      // first.
      this.owner.groupComboBox.setSelectedItem(((Explanation) this.owner.item).getCatalog()
          .getPageFormat());
    }
    Stuff.setComponentEnabled(
        this.owner.groupComboBox, status);
  }
}
