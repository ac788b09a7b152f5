/*
 * Handles right clicks on the table. It selects the row under the pointer and, if the page then
 * has a value, enables or disables each context menu item before showing the menu. items holds one
 * menu item per single-row question, followed by one per multi-row question, in the same order as
 * actions and multiActions.
 */
package SourceFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

//opens a context menu for entries
final class TableMenuMouseAdapter extends MouseAdapter {
  private AbstractTableView page;
  /**
   * items must line up by index: items[i] belongs to actions[i], and items[actions.size() + j]
   * belongs to multiActions[j].
   */
  private List actions, items, multiActions;
  private JPopupMenu menu;

  TableMenuMouseAdapter(AbstractTableView tablePage, List actions, List items, List multiActions, JPopupMenu menu) {
    this.page = tablePage;
    this.actions = actions;
    this.items = items;
    this.multiActions = multiActions;
    this.menu = menu;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    if (e.getButton() != MouseEvent.BUTTON3) {
      return;
    }
    int row = page.table.rowAtPoint(e.getPoint());
    // The selection is narrowed to the clicked row before any question is checked.
    page.table.getSelectionModel().setSelectionInterval(row, row);
    // No menu appears when the click leaves the page without a value.
    if (page.getValue() == null) {
      return;
    }
    String msg;
    if (actions != null) {
      for (int i = 0; i < actions.size(); i++) {
        BaseActionDialog2 question = (BaseActionDialog2) actions.get(i);
        // A null reason enables the item with the question's tooltip; any other text disables it
        // and becomes its tooltip.
        if ((msg = question.getDisabledReason(page.getValue())) == null) {
          ((JMenuItem) items.get(i)).setEnabled(true);
          ((JMenuItem) items.get(i)).setToolTipText(question.getToolTip());
        }
        else {
          ((JMenuItem) items.get(i)).setEnabled(false);
          ((JMenuItem) items.get(i)).setToolTipText(msg);
        }
      }
    }
    if (multiActions != null) {
      for (int i = 0; i < multiActions.size(); i++) {
        BaseActionDialog2 question = (BaseActionDialog2) multiActions.get(i);
        msg = question.getDisabledReason(page.getSelectedItems());
        // Example: with 3 actions, multiActions[0] uses items[3]; with a null actions list it uses
        // items[0].
        int index = i + (actions == null ? 0 : actions.size());
        JMenuItem item = (JMenuItem) items.get(index);
        if (msg == null) {
          item.setEnabled(true);
          item.setToolTipText(question.getToolTip());
        }
        else {
          item.setEnabled(false);
          item.setToolTipText(msg);
        }
      }
    }
    menu.show(page.table, e.getX(), e.getY());
  }
}
