/*
 * First page of the wizard: a form with a period and a subject combo box. getErrorMessage reports
 * an empty selection. createTask stores the two selections in the shared ImportSettings, where
 * EvaluationCheckPage.prepare reads them, and returns null so no background work runs for this
 * page.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.JComboBox;

final class TermSubjectPage extends WizardPage {
    private GridPanel panel;

    private PeriodComboBox termBox;

    private JComboBox subjectBox;

    public TermSubjectPage() {
        this.termBox = UiFactory.createStatusWidget(null,true,true);
        this.subjectBox =
                UiFactory.createComponentPanel(AppContext.getRootSubject());
        this.panel = new GridPanel(1, 1);
        panel.add(UiFactory.createLabel("Zeitraum:"));
        panel.add(termBox);
        panel.add(UiFactory.createLabel("Fach:"));
        panel.add(subjectBox);
    }

    @Override
    public Component getComponent() {
        return panel;
    }

    @Override
    public String getTitle() {
        return "Grunddaten ausw\u00e4hlen";
    }

    @Override
    public String getErrorMessage() {
        // A null selection gets a request to create a period or subject first; the period is
        // checked before the subject.
        if (this.termBox.getSelectedItem() == null) {
            return "Bitte erst einen Zeitraum anlegen.";
        }
        if (this.subjectBox.getSelectedItem() == null) {
            return "Bitte erst ein Fach anlegen";
        }
        return null;
    }

    @Override
    public BackgroundTask createTask() {
        ((ImportSettings) this.data).term = (GlobalEvaluation) this.termBox.
                getSelectedItem();
        ((ImportSettings) this.data).subject = (Subject) this.subjectBox.
                getSelectedItem();
        return null;
    }
}
