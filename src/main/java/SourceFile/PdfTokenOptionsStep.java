/*
 * Wizard step where the user sets the title, subtitle and footer printed on PDF coupons.
 * getComponent lays out the three fields and fills them from properties stored per current
 * subject. createTask copies the typed texts into the wizard's shared TokenWizardSettings and
 * writes each one back to its property, so the next run shows them again.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.swing.MigLayout;

/**
 * Step of the token wizard for PDF coupons: title, subtitle and footer printed on each coupon.
 * The texts are kept per subject in qp.pdftoken.title, .subtitle and .footer.
 */
public final class PdfTokenOptionsStep extends WizardPage {

    public static final String defaultTitle = TokenTextType.EVAL.defaultTitle;
    public static final String defaultSubtitle = TokenTextType.EVAL.defaultSubtitle;
    public static final String defaultFooter = TokenTextType.EVAL.defaultFooter;

    private final JTextField titleField = new JTextField(40);
    private final JTextField subtitleField = new JTextField(40);
    private final JTextField footerField = new JTextField(40);

    @Override
    public String getTitle() {
        return "Texte auf den Coupons";
    }

    @Override
    public Component getComponent() {
        // With "wrap 2", each label and its field share a row, and the second column grows to fill
        // the width; the variables hint spans both columns.
        JPanel panel = new JPanel(new MigLayout("wrap 2", "[][grow,fill]"));
        panel.add(new JLabel("Titel"));
        panel.add(titleField);
        panel.add(new JLabel("Untertitel"));
        panel.add(subtitleField);
        panel.add(new JLabel("Fu\u00dfzeile"));
        panel.add(footerField);
        panel.add(new JLabel("<html>Variablen: $$evaluation$$, $$portalUrl$$, $$tokenUsages$$</html>"), new CC().spanX());
        // The fields are refilled from the stored values on every call, so unsaved text typed
        // earlier is replaced.
        titleField.setText(load("qp.pdftoken.title"));
        subtitleField.setText(load("qp.pdftoken.subtitle"));
        footerField.setText(load("qp.pdftoken.footer"));
        return panel;
    }

    private static String load(String key) {
        String value = DefaultProperty.get(key, AppContext.getCurrentSubject()).getValue();
        // A property with a null value shows as an empty field.
        return value == null ? "" : value;
    }

    private static void store(String key, String value) {
        DefaultProperty property = DefaultProperty.get(key, AppContext.getCurrentSubject());
        property.setValue(value);
        property.writeChanges();
    }

    @Override
    public String getErrorMessage() {
        // Every text may be left empty.
        return null;
    }

    @Override
    public BackgroundTask createTask() {
        // data must be a TokenWizardSettings, or the cast throws ClassCastException; title,
        // subtitle and footer go into subjectTemplate, bodyTemplate and footerTemplate.
        TokenWizardSettings settings = (TokenWizardSettings) data;
        settings.subjectTemplate = titleField.getText();
        settings.bodyTemplate = subtitleField.getText();
        settings.footerTemplate = footerField.getText();
        store("qp.pdftoken.title", settings.subjectTemplate);
        store("qp.pdftoken.subtitle", settings.bodyTemplate);
        store("qp.pdftoken.footer", settings.footerTemplate);
        // No background work is needed; the settings and properties are already written when this
        // returns.
        return null;
    }
}
