/*
 * Reacts to a choice in the view selector. It reloads the page, takes the chosen EditableRowFilter
 * as current entry and applies it. It then shows the card named by the entry's label, and shows
 * the undo button only when the filter is applied.
 */
package SourceFile;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

//applies the entry's filter and display the view associated with the entry
final class ViewSwitchListener implements ActionListener {
  private AbstractTableView owner;
  private CardLayout layout;
  private JPanel panel;

  ViewSwitchListener(AbstractTableView tablePage, CardLayout cardLayout, JPanel panel) {
    this.owner = tablePage;
    this.layout = cardLayout;
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent arg0) {
    owner.reload(true, true);

    owner.currentEntry = (EditableRowFilter) owner.viewSelector.getSelectedItem();
    owner.applyFilter(true, false);

    // CardLayout finds the card by this name, so each card must be added to the panel under the
    // entry's label.
    layout.show(panel, owner.currentEntry.getLabel());
    owner.undoButton.setVisible(owner.currentEntry.isApplied());
  }
}
