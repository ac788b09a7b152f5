/*
 * Keeps the period page's area combo box enabled only while the all-areas check box is cleared,
 * updating it on each action of that box.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener für allAreasCheckBox
 */

final class AllAreasToggleListener implements ActionListener {
    private PeriodPage page;

    AllAreasToggleListener(PeriodPage page) {
        this.page = page;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        page.areaCombo.setEnabled(!page.allAreasCheckBox.isSelected());
    }
}
