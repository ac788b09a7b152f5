package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toolbar button of the paper questionnaire settings: copies the selected settings.
 */
final class DuplicateActionListener implements ActionListener {

    private final PqSettingsPanel panel;

    DuplicateActionListener(PqSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.helper.duplicateSelected();
    }
}
