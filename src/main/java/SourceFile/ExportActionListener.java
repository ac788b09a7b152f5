package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * Toolbar button of the paper questionnaire settings: exports the selected settings into files
 * (one XML file each, chosen by the user).
 */
final class ExportActionListener implements ActionListener {

    private final PqSettingsPanel panel;

    ExportActionListener(PqSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PaperSettingsExportTask task = new PaperSettingsExportTask();
        task.questionnaires = new ArrayList(panel.getSelectedSettings());
        if (!task.questionnaires.isEmpty()) {
            ActionRunner.queueAction(task);
        }
    }
}
