/*
 * Imports a question catalog from an XML file into the evaluation held in target. startImport
 * opens the file chooser and queues the shared KlausImportTask. Its finish listener,
 * QuestionCatalogImportListener, renames clashing catalogs, reports import notes and refreshes
 * catalogPanel. catalogPanel is optional: when it is null, no existing names are checked and
 * nothing is selected afterwards.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.util.List;

import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class QuestionCatalogImportDialog extends BaseActionDialog2 {

    KlausImportTask importer = new KlausImportTask();
    public EditorContext catalogPanel;
    private FileSettingField fileChooser;

    public QuestionCatalogImportDialog() {
        super("Fragenkatalog importieren");
        buildLayout();
    }

    public final JComponent createContent() {
        MigPanel panel = new MigPanel(new LC().wrapAfter(2), new AC().align("right").gap().align("left"));
        fileChooser = new FileSettingField(FileChooserMode.OPEN_FILE, "xml", "importQuest");

        panel.add(UiFactory.createLabel("Quelldatei:"));
        panel.add(fileChooser.getContent());
        panel.add(fileChooser.button, new CC().skip(1));

        return panel;
    }

    public final String getErrorTitle() {
        return "Fragenkatalog importieren";
    }

    public final BackgroundTask getPanel() {
        // target must hold an Evaluation, or this cast throws ClassCastException.
        importer.importTarget = (Evaluation) target;
        importer.filePath = fileChooser.getSelectedPath();
        List existingNames = null;
        if (catalogPanel != null) {
            // The panel's current catalogs are read when the task is built and passed to the
            // listener for its name clash check.
            existingNames = catalogPanel.collectElements();
        }
        // No follow-up listener is passed, so the chain ends after the catalog handling.
        importer.setFinishedListener(new QuestionCatalogImportListener(this, null, existingNames));
        return importer;
    }

    public final String getHelpText() {
        return "Fragenkatalog von XML importieren";
    }

    public final String getName() {
        return "Fragenkatalog importieren";
    }

    public final String getActionCommand() {
        // A non-null return is the message for a missing file; null means the import may start.
        if (fileChooser.getSelectedPath() == null) {
            return "Bitte w\u00e4hlen Sie eine g\u00fcltige Datei.";
        } else {
            return null;
        }
    }

    public final void execute() {
        // emtpy
    }

    public final String getTargetError(Object target) {
        return null;
    }

    public final void startImport(Executable listener) {
        fileChooser.showChooser();
        // Stops when the chooser was closed without a file being selected.
        if (getActionCommand() != null) {
            return;
        }

        BackgroundTask task = getPanel();
        ActionRunner.queueAction(task);
    }
}
