/*
 * Refreshes the owning section's logo size slider whenever the logo chooser reports a change.
 * LogoSection.addTo registers it.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reacts when a new logo has been set.
 */
final class LogoChooseListener implements ActionListener {

    private LogoSection owner;

    LogoChooseListener(LogoSection owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.logoSizeSection.refresh();
    }

}
