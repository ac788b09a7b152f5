package SourceFile;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * The table menu of a table view: one check item per column of the model to show or hide it, an
 * item to reset the sort order when the table sorts, and the view's additional items. A change of
 * the columns is stored with the model's column settings and reported to the listeners.
 */
public class TableSettingsFactory implements ActionListener {
    private static final Logger logger = Logger.getLogger(TableSettingsFactory.class);

    /** Told (ActionListener) after the shown columns have changed. */
    public final List listeners = new ArrayList();

    private final JTable table;
    private final String viewId;
    private final BaseTableModel model;
    private final TableColumnModel columnModel;
    private final boolean sortable;
    private final List additionalItems;
    private JPopupMenu menu;

    public TableSettingsFactory(JTable table, String viewId, BaseTableModel model, TableColumnModel columnModel,
            boolean sortable, List additionalItems) {
        this.table = table;
        this.viewId = viewId;
        this.model = model;
        this.columnModel = columnModel;
        this.sortable = sortable;
        this.additionalItems = additionalItems;
        rebuildMenu();
    }

    /** Builds the menu again from the model's columns and their current visibility. */
    public final void rebuildMenu() {
        menu = new JPopupMenu();
        final TableColumn2[] columns = model.getColumnDefinitions();
        final boolean[] visible = model.getVisibleFlags();
        for (int i = 0; i < columns.length; i++) {
            final TableColumn2 column = columns[i];
            final JCheckBoxMenuItem item = new JCheckBoxMenuItem(column.getTitle(), visible[i]);
            item.addActionListener(e -> toggleColumn(column, item));
            menu.add(item);
        }
        if (sortable) {
            menu.addSeparator();
            final JMenuItem resetSort = new JMenuItem("Sortierung zurücksetzen");
            resetSort.addActionListener(e -> resetSortOrder());
            menu.add(resetSort);
        }
        if (additionalItems != null && !additionalItems.isEmpty()) {
            menu.addSeparator();
            for (Iterator it = additionalItems.iterator(); it.hasNext();) {
                menu.add((JComponent) it.next());
            }
        }
    }

    private void toggleColumn(TableColumn2 column, JCheckBoxMenuItem item) {
        // the model refuses to hide its last column
        if (!model.setColumnVisible(column, item.isSelected())) {
            item.setSelected(true);
            return;
        }
        logger.debug("column " + column.getTitle() + " of " + viewId + " visible: " + item.isSelected());
        fireColumnsChanged();
        model.saveColumnSettings(columnModel);
    }

    private void resetSortOrder() {
        final RowSorter sorter = table.getRowSorter();
        if (sorter != null) {
            sorter.setSortKeys(null);
        }
    }

    private void fireColumnsChanged() {
        final ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "columns");
        for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();) {
            ((ActionListener) it.next()).actionPerformed(event);
        }
    }

    /** Shows the menu at the given place of the component. */
    public final void showMenu(Component invoker, int x, int y) {
        menu.show(invoker, x, y);
    }

    /** Opened by the table menu button: the menu drops down below the button. */
    @Override
    public void actionPerformed(ActionEvent e) {
        final Component source = (Component) e.getSource();
        showMenu(source, 0, source.getHeight());
    }
}
