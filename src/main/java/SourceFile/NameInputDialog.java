/*
 * Prompt with a message, a hint and one labelled text field. Callers prefill it with
 * setEnteredName, show it with setVisible, and read the result with getEnteredName.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class NameInputDialog extends ZensusDialog implements SurveyMarker {
    private String title;
    private String message;
    private String hint;
    private String label;
    private TextField2 textArea;

    public NameInputDialog(String title, String message, String hint, String label, int length) {
        super(title);
        this.title = title;
        this.message = message;
        this.hint = hint;
        this.label = label;
        this.textArea = UiFactory.createField(10, length);
        buildLayout();
    }

    public final String getDialogTitle() {
        return title;
    }

    public final boolean validate3() {
        return true;
    }

    public final void beforeShow() {
    }

    public final void closeDialog() {
        // The field is emptied before the dialog closes, so getEnteredName afterwards reads the
        // emptied field, not the last typed text.
        textArea.setText(null);
        super.closeDialog();
    }

    public final JComponent createContent() {
        MigPanel panel = new MigPanel(new LC().wrapAfter(1));
        panel.add(UiFactory.createLabel(message));
        panel.add(UiFactory.createLabel(hint), new CC().gapBottom("unrel"));
        panel.add(UiFactory.createLabel(label), new CC().split(2));
        panel.add(textArea, new CC().growX());
        return panel;
    }

    public final String getEnteredName() {
        // Runs the raw text through Stuff.normalize with true. PaperQuestSettingsImportListener
        // and QuestionCatalogImportListener treat a null result as a cancelled entry.
        return Stuff.normalize(textArea.getText(), true);
    }

    public final void setEnteredName(String name) {
        textArea.setText(name);
    }
}
