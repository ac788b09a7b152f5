package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The undo button of a table view's filter: clears the current filter, shows all rows again and
 * hides itself.
 */
final class ClearActionListener implements ActionListener {

    private final AbstractTableView page;

    ClearActionListener(AbstractTableView page) {
        this.page = page;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        page.applyFilter(true, true);
        if (page.undoButton != null) {
            page.undoButton.setVisible(false);
        }
    }
}
