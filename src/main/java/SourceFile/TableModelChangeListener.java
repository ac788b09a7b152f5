package SourceFile;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

//listens for changes to the table model to update selection dependent components
final class TableModelChangeListener implements TableModelListener {
  private AbstractTableView page;

  TableModelChangeListener(AbstractTableView tablePage) {
    this.page = tablePage;
  }

  @Override
  public final void tableChanged(TableModelEvent event) {
    // Every model change is treated as a selection change, so dependent components update after
    // data changes too.
    page.onSelectionChanged();
  }
}
