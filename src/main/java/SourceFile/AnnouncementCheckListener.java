/*
 * Enables the chart options box of a ResultAnnouncementPanel only while its points-per-question
 * checkbox is both enabled and ticked.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Schaltet die Zusatzoptionen je nach Punkte-je-Frage frei.
 */
final class AnnouncementCheckListener implements ActionListener {

    private ResultAnnouncementPanel panel;

    /**
     * Konstruktor.
     *
     * @param panel ResultAnnouncementPanel
     */
    AnnouncementCheckListener(ResultAnnouncementPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Does nothing while reset is loading values (updating is false); reset sets the box
        // itself at its end.
        if (!panel.updating) {
            return;
        }
        panel.chartOptions.setBoxEnabled(panel.pointsPerQuestionBox.isEnabled()
                && panel.pointsPerQuestionBox.isSelected());
    }
}
