package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toolbar button of the paper questionnaire settings: creates a new setting.
 */
final class EditActionListener implements ActionListener {

    private final PqSettingsPanel panel;

    EditActionListener(PqSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.helper.createSetting();
    }
}
