package SourceFile;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//opens the table context menu
final class TableMenuMouseListener extends MouseAdapter {
  private AbstractTableView page;

  TableMenuMouseListener(AbstractTableView tablePage) {
    page = tablePage;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    // Ignores every button but BUTTON3, usually the right button, so ordinary
    // clicks never open the menu.
    if (e.getButton() != MouseEvent.BUTTON3) {
      return;
    }
    // Places the menu relative to the clicked component, at the click position.
    page.tableMenuHandler.showMenu((Component) e.getSource(), e.getX(), e.getY());
  }
}
