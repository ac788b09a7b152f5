/*
 * On a tab change, binds the pending value into the view that was active before, then makes the
 * selected tab's view the active one and refreshes it.
 */
package SourceFile;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//commits the pending value to the previous view and refreshes the newly selected view
final class TableViewTabChangeListener implements ChangeListener {
  private AbstractTableView page;

  TableViewTabChangeListener(AbstractTableView tablePage) {
    this.page = tablePage;
  }

  @Override
  public final void stateChanged(ChangeEvent event) {
    if (page.activeView != null && page.pendingValue != null) {
      if (AbstractTableView.logger.isDebugEnabled()) {
        AbstractTableView.logger.debug("commiting " + page.pendingValue + " in " + page.activeView.getTitle());
      }
      page.activeView.bind(page.pendingValue);
      page.repaint();
    }
    // With one view or none, the active view stays as it is; otherwise the selected tab index
    // picks the new view from the views list.
    if (page.views.size() > 1) {
      int index = page.tabbedPane.getSelectedIndex();
      page.activeView = (ConfigPanel) page.views.get(index);
    }
    if (page.activeView != null) {
      page.activeView.refresh6();
    }
  }
}
