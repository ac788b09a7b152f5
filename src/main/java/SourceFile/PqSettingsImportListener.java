package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toolbar button of the paper questionnaire settings: imports settings from a .pqs file into the
 * list; the user chooses the file.
 */
final class PqSettingsImportListener implements ActionListener {

    private final PqSettingsPanel panel;

    PqSettingsImportListener(PqSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PaperQuestSettingsImportDialog dialog = new PaperQuestSettingsImportDialog();
        dialog.settingsList = panel;
        dialog.runImport();
    }
}
