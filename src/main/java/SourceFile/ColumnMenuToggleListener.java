/*
 * Handles toggling a column's check box menu item by asking the column source to change that
 * column's visibility. When the source refuses, the check box is flipped back and an error status
 * message is posted. On success, every task in the owner's entries runs and then the owner's
 * column model is applied.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;

/*
 * Listener für das An/Abwählen einer Spalte über einen Menüeintrag.
 */
final class ColumnMenuToggleListener implements ActionListener {
  
  private TableColumn2 column;
  private JCheckBoxMenuItem checkBox;
  private AbstractTableColumnMenu owner;
  
  ColumnMenuToggleListener (final AbstractTableColumnMenu owner, final TableColumn2 column, final JCheckBoxMenuItem checkBox) {
    this.owner = owner;
    this.column = column;
    this.checkBox = checkBox;
  }
  
  @Override
  public final void actionPerformed (final ActionEvent e) {
    boolean success;
    if ( !(success = (owner.columnSource.setColumnVisible (column, checkBox.isSelected ()))))  {
      // Swing has already toggled the item before this runs, so it is flipped back to match the
      // column's real state.
      checkBox.setSelected (!checkBox.isSelected ()); // correct the change status of the GUI element
      MessageBus.dispatchMessage (
          new StatusMessage (MessageType.ERROR, Messages.getDefaultMessage ("generic.er.colselector.last.col.deselect")));
      return;
    }
    // Apply a change to the view:
    for (Task task: (ArrayList<Task>) owner.entries) {
      task.run ();
    }
    // Applied only after all tasks have run, so the view receives the updated model.
    owner.columnSource.applyColumnModel (owner.columnModel);
  }
}
