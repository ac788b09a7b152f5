/*
 * A read-only dialog that shows the text of an import test. Its button passes the text on to
 * SendReportAction, which sends it as a file.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;
import javax.swing.JTextArea;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

final class ImportTestResultDialog extends ZensusDialog {
    /**
     * Read by SendReportAction when the report is sent.
     */
    String resultText;

    public ImportTestResultDialog(String resultText) {
        this.resultText = resultText;
        this.initDialog();
    }

    @Override
    public final String getDialogTitle() {
        return "CampuNet-Importtest - Ergebnis";
    }

    @Override
    public final boolean validate3() {
        return true;
    }

    @Override
    public final boolean hasCancelButton() {
        return false;
    }

    @Override
    public final JComponent createContent() {
        // 0 rows and 100 columns; the scroll pane decides the visible height.
        JTextArea resultArea = new JTextArea(this.resultText, 0, 100);
        resultArea.setEditable(false);
        resultArea.setLineWrap(true);
        // With a null background the area shows its parent's background.
        resultArea.setBackground(null);
        TooltipButton sendButton = UiFactory.createButton("An Talvano senden");
        sendButton.addActionListener(new SendReportAction(this));
        // Fills the dialog but never grows wider than 900 pixels.
        ScrollableMigPanel panel = new ScrollableMigPanel((new LC()).fill().maxWidth("900"));
        panel.add(UiFactory.createScrollPane(resultArea, 20, 31), (new CC()).wrap());
        panel.add(sendButton, (new CC()).tag("right"));
        return panel;
    }

    @Override
    public final boolean isScrollable() {
        return false;
    }

    @Override
    public final void beforeShow() {
    }
}
