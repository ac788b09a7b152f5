/*
 * Forwards every change of the email log model to the page's table. The table then points the
 * model at the page's currently selected person.
 */
package SourceFile;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class ShippingLogModelListener implements TableModelListener {
    private ShippingLogPage page;

    ShippingLogModelListener(ShippingLogPage page) {
        this.page = page;
    }

    @Override
    public final void tableChanged(TableModelEvent e) {
        page.table.reloadData();
    }
}
