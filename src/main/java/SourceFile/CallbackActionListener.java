/*
 * Calls the catalog action's execute with the value captured at construction each time the menu
 * item fires, passing that same value on every click.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CallbackActionListener implements ActionListener {
    private AbstractCatalogAction action;
    private Object value;
    private ActionMenuItem menuItem;

    CallbackActionListener(ActionMenuItem menuItem, AbstractCatalogAction action, Object value) {
        this.menuItem = menuItem;
        this.action = action;
        this.value = value;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.action.execute(this.value);
    }
}
