/*
 * Last wizard page. prepare puts the dry run's report text, stored in linesText by the previous
 * page's onFinish, into a non-wrapping text area inside a scroll pane. createTask returns null, so
 * this page starts no work of its own.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

final class ImportPreviewPage extends WizardPage {
    private JScrollPane scrollPane;

    private UnivisImportWizard wizard;

    ImportPreviewPage(UnivisImportWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public void prepare() {
        JTextArea textComponent = UiFactory.createTextEditor(null);
        textComponent.setLineWrap(false);
        scrollPane = UiFactory.createScrollPane(textComponent, 20, 30);
        textComponent.setText(((ImportSettings) this.data).linesText);
    }

    @Override
    public String getTitle() {
        return "Diese Veranstaltungen werden importiert:";
    }

    @Override
    public String getErrorMessage() {
        return null;
    }

    @Override
    public Component getComponent() {
        return scrollPane;
    }

    @Override
    public BackgroundTask createTask() {
        return null;
    }
}
