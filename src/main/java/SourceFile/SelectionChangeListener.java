package SourceFile;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//listens to the table selection changes to update the detail view
final class SelectionChangeListener implements ListSelectionListener {
  private AbstractTableView page;

  SelectionChangeListener(AbstractTableView tablePage) {
    this.page = tablePage;
  }

  @Override
  public final void valueChanged(ListSelectionEvent listSelectionEvent) {
    // Intermediate events only commit the pending value. The full update runs once the selection
    // settles.
    if (listSelectionEvent.getValueIsAdjusting()) {
      //this is called for a lot of selection changes
      page.commitPendingValue();
      return;
    }
    page.onSelectionChanged();
  }
}
