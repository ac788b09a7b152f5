package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Aktiviert die Gruppen-Option nur bei angehängtem Diagramm.
 */
final class GroupChartListener implements ItemListener {

    private ResultAnnouncementPanel panel;

    /**
     * Konstruktor.
     *
     * @param panel ResultAnnouncementPanel
     */
    GroupChartListener(ResultAnnouncementPanel panel) {
        this.panel = panel;
    }

    /**
     * Runs on every attachChart state change, including the programmatic one in reset.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        panel.groupChart.setEnabled(panel.attachChart.isSelected());
    }
}
