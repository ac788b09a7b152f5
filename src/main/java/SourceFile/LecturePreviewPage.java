/*
 * Preview step that shows the text the importer left in wizard.filePath during the category step.
 * On moving forward, it queues the importer again with duplicates no longer ignored, passing along
 * the number of lines in that text.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

final class LecturePreviewPage extends StepDefaults {
    private JScrollPane scrollPane;

    private EvvImportWizard wizard;

    LecturePreviewPage(EvvImportWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public JComponent getDetailView() {
        return null;
    }

    @Override
    public void onShow() {
        JTextArea textComponent =
                UiFactory.createTextEditor(null);
        textComponent.setLineWrap(false);
        scrollPane = UiFactory.createScrollPane(textComponent, 20, 30);
        textComponent.setText(wizard.filePath);
    }

    @Override
    public void setIndex(int index) {
        if (index == 1) {
            wizard.evvImporter.ignoreDuplicates = false;
            int lineCount = 0;

            // Counts '\n' characters: the text a, newline, b, newline gives 2, and without the
            // final newline it gives 1. wizard.filePath must be non-null here.
            int newLine = wizard.filePath.indexOf('\n', 0);
            while (newLine != -1) {
                ++lineCount;
                newLine = wizard.filePath.indexOf('\n', newLine + 1);
            }
            wizard.evvImporter.lineCount = lineCount;
            // The category step calls execute directly, but here the importer is only queued and
            // does not run on this call.
            ActionRunner.queueAction(wizard.evvImporter);
        }
    }

    @Override
    public JComponent getView() {
        return scrollPane;
    }

    @Override
    public String getTitle() {
        return "Diese Veranstaltungen werden importiert:";
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean canProceed() {
        return false;
    }
}
