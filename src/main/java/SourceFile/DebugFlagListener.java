package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * Debug control of the review panel ("cA"): shows or hides the calculation areas of the
 * recognition on the page image.
 */
final class DebugFlagListener implements ItemListener {
    private final RecoReviewPanel panel;
    private final JCheckBox box;

    DebugFlagListener(RecoReviewPanel panel, JCheckBox box) {
        this.panel = panel;
        this.box = box;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        panel.imagePanel.showCalcAreas = box.isSelected();
        panel.imagePanel.scrollPane.repaint();
    }
}
