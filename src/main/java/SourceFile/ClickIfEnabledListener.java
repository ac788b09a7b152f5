/*
 * Clicks the lock dialog's enable button programmatically, but only while that button is enabled,
 * so an action never bypasses the button's disabled state.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClickIfEnabledListener implements ActionListener {
    private LockFunctionsDialog owner;

    ClickIfEnabledListener(LockFunctionsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (owner.enableButton.isEnabled()) {
            owner.enableButton.doClick();
        }
    }
}
