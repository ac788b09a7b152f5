package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * Debug control of the review panel ("#"): shows or hides the recognition ratings of the
 * checkboxes of the selected question on the page image.
 */
final class HashFlagListener implements ItemListener {
    private final RecoReviewPanel panel;
    private final JCheckBox box;

    HashFlagListener(RecoReviewPanel panel, JCheckBox box) {
        this.panel = panel;
        this.box = box;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        panel.imagePanel.showDebugInfo = box.isSelected();
        panel.imagePanel.scrollPane.repaint();
    }
}
