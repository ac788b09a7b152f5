/*
 * Wizard page that embeds a QuestionnairePrintPanel: prepare refreshes the panel from saved
 * settings, getErrorMessage delegates validation to it, and createTask stores the panel in
 * MailWizardData and saves its settings.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.JComponent;

final class QuestionnaireViewStep extends WizardPage {
    /**
     * Erzeuge Wizard-Seite.
     */
    public QuestionnaireViewStep(final QuestionnairePrintPanel eingebettetesPanel) {
        super();
        questionnaire = eingebettetesPanel;
        // The view is created once here, so prepare updates this same component rather than a new
        // one.
        view = eingebettetesPanel.createPanel();
    }

    private QuestionnairePrintPanel questionnaire;
    private JComponent view;

    @Override
    public final Component getComponent() {
        return view;
    }

    @Override
    public final BackgroundTask createTask() {
        ((MailWizardData) data).questionnaire = questionnaire;
        // Saved in createTask, so updateFromSettings in a later prepare reads these values back.
        questionnaire.saveSettings();
        return null;
    }

    @Override
    public final void prepare() {
        questionnaire.updateFromSettings();    // Panel an Einstellungen anpassen
        questionnaire.updateCountButton();
    }

    @Override
    public final String getTitle() {
        return "Darstellung des Fragebogens";
    }

    @Override
    public final String getErrorMessage() {
        return questionnaire.validateInput();
    }
}
