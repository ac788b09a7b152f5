/*
 * Second page of the mail wizard: it shows a mail editor plus file-name pattern fields and, in
 * createTask, copies their contents into the shared MailWizardData. getComponent builds the panel
 * once, prefilling the mail from the previous run's settings and the patterns from per-evaluation
 * properties; createTask writes both back so the next run starts with them. The cover-sheet and
 * generic pattern fields exist only with the generic-questionnaire feature, and
 * GenericToggleListener switches the generic field's editability from its checkbox. getComponent
 * must have run before getErrorMessage or createTask, which use the objects it creates.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.Main;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.jetbrains.annotations.NonNls;

/** Wizard-Seite mit E-Mail-Editor und Dateinamensmustern. */
public final class EmailComposeStep2 extends WizardPage {
    private JDialog owner;
    /**
     * Keys of the per-evaluation properties that hold the three patterns; getComponent reads them
     * into the fields and createTask writes the entered values back.
     */
    @NonNls
    public static String questionnairePatternKey = "pattern.email.quest";
    @NonNls
    public static String coverSheetPatternKey = "pattern.email.coversheet";
    @NonNls
    public static String genericPatternKey = "pattern.email.genericquest";

    /** E-Mail-Editor */
    private MailEditorPanel mailPanel;
    private JPanel panel;
    /** Dateinamensmuster für Fragebögen */
    private TextField2 fileNameField;
    private TextField2 coverSheetNameField;
    /**
     * Package-private, like genericCheckBox, so GenericToggleListener can reach both; they stay
     * null without the generic-questionnaire feature.
     */
    TextField2 genericNameField;
    BoundCheckBox genericCheckBox;

    EmailComposeStep2(final JDialog parentWindow) {
        super();
        owner = parentWindow;
    }

    @Override
    public final Component getComponent() {
        // The panel is built only on the first call; later calls return the same instance with
        // whatever the user already typed.
        if (panel == null) {
            // Panel erzeugen
            if (mailPanel == null) {
                if (Initializer.isZiabDistribution()) {
                    mailPanel = new EmailHelpTexts(MailTemplate.questionnaireTemplate, true, owner, null);
                } else {
                    mailPanel = new SimpleMailEditor(MailTemplate.questionnaireTemplate, false, owner, null);
                }
            }

            // Load text for last mail
            String lastSubject;
            String lastBody;

            // The previous mail text, saved by createTask, is restored only when the setting
            // exists; otherwise the editor keeps its own initial text.
            if ((lastBody = (String) Main.getSetting("mailwiz.content")) != null) {
                mailPanel.setBody(lastBody);
            }

            if ((lastSubject = (String) Main.getSetting("mailwiz.subject")) != null) {
                mailPanel.setSubject(lastSubject);
            }

            fileNameField = UiFactory.createSquareField(200);
            fileNameField.setText(EvalProperty.get(questionnairePatternKey, AppContext.getCurrentEvaluation()).getValue());

            panel = new ScrollableMigPanel(new LC().maxWidth("700"));
            panel.add(mailPanel, new CC().gap("0", "0", "0", "0").wrap());
            panel.add(UiFactory.createLabel("Dateinamensmuster für Fragebögen:"), new CC().split(3));
            panel.add(fileNameField, new CC().growX());
            panel.add(UiFactory.createNamedButton("Dateinamensmuster für Fragebögen", FileNameGenerator.buildHelpWith("", true)), new CC().wrap());
            // Without this feature coverSheetNameField stays null, which createTask uses to set
            // both the cover-sheet and the generic name to null.
            if (Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES)) {
                coverSheetNameField = UiFactory.createSquareField(200);
                genericNameField = UiFactory.createSquareField(200);

                genericCheckBox = new BoundCheckBox("Generische Fragebögen mitsenden", null);
                genericCheckBox.addActionListener(new GenericToggleListener(EmailComposeStep2.this));
                // Read-only until GenericToggleListener sees the checkbox selected.
                genericNameField.setEditable(false);
                panel.add(UiFactory.createLabel("Dateinamensmuster für Deckblätter:"), new CC().split(3));
                panel.add(coverSheetNameField, new CC().growX());
                panel.add(UiFactory.createNamedButton("Dateinamensmuster für Deckblätter", FileNameGenerator.buildHelpWith("", true)), new CC().wrap());
                panel.add(UiFactory.createLabel("<html>Wenn Deckblätter versendet werden, kann auch der dazugehörige<br>generische Fragebogen angehängt werden.</html>"), new CC().wrap());
                panel.add(genericCheckBox, new CC().wrap());
                panel.add(UiFactory.createLabel("Dateinamensmuster für generische Fragebögen:"), new CC().split(3));
                panel.add(genericNameField, new CC().growX());
                panel.add(UiFactory.createNamedButton("Dateinamensmuster für generische Fragebögen", FileNameGenerator.buildHelpGeneric(true)), new CC().wrap());

                // Load questionnaire filenames from settings
                coverSheetNameField.setText(EvalProperty.get(coverSheetPatternKey, AppContext.getCurrentEvaluation()).getValue());
                genericNameField.setText(EvalProperty.get(genericPatternKey, AppContext.getCurrentEvaluation()).getValue());
            }
        }
        return panel;
    }

    @Override
    public final void prepare() {
    }

    @Override
    public final String getTitle() {
        return "E-Mail verfassen";
    }

    /**
     * mailPanel exists only after getComponent, so this method assumes the page was built first.
     */
    @Override
    public final String getErrorMessage() {
        return mailPanel.checkInput();
    }

    /**
     * Does all its work directly and returns no background task; the editor itself is handed on
     * through mailForm.
     */
    @Override
    public final BackgroundTask createTask() {
        // Store text for next mail
        Main.setSetting("mailwiz.content", mailPanel.bodyArea.getText());
        Main.setSetting("mailwiz.subject", mailPanel.subjectField.getText());

        // Übertrage Mail-Daten in ImportData5-Objekt
        ((MailWizardData) data).mailForm = mailPanel;
        // Endung .pdf wird entfernt
        ((MailWizardData) data).questionnaireFileName = fileNameField.getText().replaceFirst("\\.pdf$", "");
        // The stored value is the stripped pattern: the anchored replaceFirst turned "report.pdf"
        // into "report" and "a.pdf.pdf" into "a.pdf", while "x.PDF" stays as typed; the tasks
        // append ".pdf" again when naming attachments.
        EvalProperty.setValueFor(questionnairePatternKey, AppContext.getCurrentEvaluation(), ((MailWizardData) data).questionnaireFileName);

        if (coverSheetNameField != null) {
            ((MailWizardData) data).coverSheetFileName = coverSheetNameField.getText().replaceFirst("\\.pdf$", "");
            // Store to settings file for next call
            EvalProperty.setValueFor(coverSheetPatternKey, AppContext.getCurrentEvaluation(), ((MailWizardData) data).coverSheetFileName);

            // An unticked box stores null as genericFileName, which makes both PDF tasks skip the
            // generic attachments; the saved generic pattern then keeps its previous value.
            if (genericCheckBox.isSelected()) {
                ((MailWizardData) data).genericFileName = genericNameField.getText().replaceFirst("\\.pdf$", "");

                // Store to settings file for next call
                EvalProperty.setValueFor(genericPatternKey, AppContext.getCurrentEvaluation(), ((MailWizardData) data).genericFileName);
            } else {
                ((MailWizardData) data).genericFileName = null;
            }
        } else {
            ((MailWizardData) data).coverSheetFileName = null;
            ((MailWizardData) data).genericFileName = null;
        }
        return null;
    }
}
