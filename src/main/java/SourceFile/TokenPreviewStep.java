package SourceFile;

import java.awt.Component;

import de.talvano.common.Stuff;

import javax.swing.JLabel;

/**
 * Last step of the token wizard: sums up what will be done when the wizard is finished.
 */
public final class TokenPreviewStep extends WizardPage {

    private final JLabel summary = new JLabel();

    @Override
    public String getTitle() {
        return "Zusammenfassung";
    }

    @Override
    public Component getComponent() {
        return summary;
    }

    @Override
    public String getErrorMessage() {
        return null;
    }

    /** The tokens are created when the wizard is finished, not by this page. */
    @Override
    public BackgroundTask createTask() {
        return null;
    }

    @Override
    public void onShown() {
        TokenWizardSettings settings = (TokenWizardSettings) data;
        StringBuilder sb = new StringBuilder("<html><p>Es werden ");
        sb.append(settings.tokenCount).append(" Tokens erzeugt (").append(settings.tokenType).append(").</p>");
        if (settings.outputFile != null) {
            sb.append("<p>Sie werden in die Datei ").append(Stuff.escapeHtml(settings.outputFile.getAbsolutePath()))
                    .append(" geschrieben.</p>");
        }
        sb.append("<p>Klicken Sie auf <i>Fertig stellen</i>, um die Tokens zu erzeugen.</p></html>");
        summary.setText(sb.toString());
    }
}
