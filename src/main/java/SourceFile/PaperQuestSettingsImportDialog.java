/*
 * Imports paper-questionnaire settings from a PQS file. runImport opens the file chooser and, once
 * a file is picked, queues the shared PqsImportTask. When that task finishes,
 * PaperQuestSettingsImportListener resolves name clashes and saves the setting. execute does
 * nothing, so all work runs through runImport.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class PaperQuestSettingsImportDialog extends ActionDialog {
    /**
     * Read by the finish listener without a null check, so it must be set before an import
     * completes.
     */
    public PqSettingsPanel settingsList;
    PqsImportTask importer = new PqsImportTask();
    private FileSettingField fileChooser;

    public PaperQuestSettingsImportDialog() {
        super("Papierfragebogeneinstellungen importieren");
        buildLayout();
    }

    public final JComponent createContent() {
        MigPanel panel = new MigPanel(new LC().wrapAfter(2), new AC().align("right").gap().align("left"));
        fileChooser = new FileSettingField(FileChooserMode.OPEN_FILE, "pqs", "importQuest");

        panel.add(UiFactory.createLabel("Quelldatei:"));
        panel.add(fileChooser.getContent());
        panel.add(fileChooser.button, new CC().skip(1));

        return panel;
    }

    public final String getErrorTitle() {
        return "Papierfragebogeneinstellungen importieren";
    }

    public final BackgroundTask getPanel() {
        // Reuses the one importer instance and overwrites its path and finish listener on each
        // call.
        importer.filePath = fileChooser.getSelectedPath();
        importer.setFinishedListener(new PaperQuestSettingsImportListener(this));
        return importer;
    }

    public final String getHelpText() {
        return "Papierfragebogeneinstellungen aus PQS-Datei importieren";
    }

    public final String getName() {
        return "Papierfragebogeneinstellungen importieren";
    }

    public final String getActionCommand() {
        // Returns an error message when no file is selected and null when the input is valid;
        // runImport uses this to stop before queuing.
        if (fileChooser.getSelectedPath() == null) {
            return "Bitte w\u00e4hlen Sie eine g\u00fcltige Datei.";
        } else {
            return null;
        }
    }

    public final void execute() {
        //empty
    }

    public final void runImport() {
        fileChooser.showChooser();
        // A chooser closed without a choice leaves no path, so nothing is queued.
        if (getActionCommand() != null) {
            return;
        }
        ActionRunner.queueAction(getPanel());
    }
}
