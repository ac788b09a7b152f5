/*
 * Passes clicks on the points-per-question and points-per-exam-part checkboxes to
 * updateDependentBoxes, which keeps the two options mutually exclusive; clicks are ignored while
 * reset is loading.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Aktualisiert die abhängigen Boxen.
 */
final class AnnouncementOptionListener implements ActionListener {

    private ResultAnnouncementPanel panel;

    /**
     * Konstruktor.
     *
     * @param panel ResultAnnouncementPanel
     */
    AnnouncementOptionListener(ResultAnnouncementPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!panel.updating) {
            return;
        }
        panel.updateDependentBoxes();
    }
}
