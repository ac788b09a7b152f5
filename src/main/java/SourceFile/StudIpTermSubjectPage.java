/*
 * Wizard page where the user picks the term and subject for an import; its task step only writes
 * both selections into the shared StudipSettings.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.JComboBox;

final class StudIpTermSubjectPage extends WizardPage
{
    private PeriodComboBox termBox;
    private JComboBox subjectBox;
    private GridPanel panel;

    public StudIpTermSubjectPage()
    {
        this.termBox = UiFactory.createStatusWidget(null, true, true);
        this.subjectBox = UiFactory.createComponentPanel(AppContext.getRootSubject());

        this.panel = new GridPanel(1, 1);

        this.panel.add(UiFactory.createLabel("Zeitraum:"));
        this.panel.add(this.termBox);

        this.panel.add(UiFactory.createLabel("Fach:"));
        this.panel.add(this.subjectBox);
    }

    @Override
    public final Component getComponent()
    {
        return this.panel;
    }

    @Override
    public final String getTitle()
    {
        return "Grunddaten auswählen";
    }

    @Override
    public final String getErrorMessage()
    {
        // Each combo box needs a selection; an empty box means no term or subject exists yet, so
        // the page asks for one to be created first.
        if(this.termBox.getSelectedItem() == null) return "Bitte erst einen Zeitraum anlegen.";
        if(this.subjectBox.getSelectedItem() == null) return "Bitte erst ein Fach anlegen";
        return null;
    }

    @Override
    public final BackgroundTask createTask()
    {
        (((StudipSettings) this.data).term) = (GlobalEvaluation) this.termBox.getSelectedItem();
        (((StudipSettings) this.data).subject) = ( Subject) this.subjectBox.getSelectedItem();
        // Returning null means this page has no background work to run.
        return null;
    }
}
