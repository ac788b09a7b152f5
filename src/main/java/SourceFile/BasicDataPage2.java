/*
 * Wizard page where the user picks a period and a subject for the import. getComponent builds the
 * two selectors on its first call only, and getErrorMessage blocks advancing until both hold a
 * real choice. createTask then copies the choices into the shared ImportSettings. getErrorMessage
 * and createTask depend on getComponent having run first, because both boxes stay null until then.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.JComboBox;

public final class BasicDataPage2 extends WizardPage {
    private PeriodComboBox periodBox;
    private JComboBox subjectBox;
    private GridPanel panel;

    @Override
    public final String getTitle() {
        return "Grunddaten w\u00e4hlen";
    }

    @Override
    public final Component getComponent() {
        if (panel == null) {
            {
                periodBox = UiFactory.createStatusWidget(null, false, true);
                subjectBox = UiFactory.createComponentPanel(Subject.getRoot());
            }
            {
                panel = new GridPanel(1, 1);
                {
                    panel.add(UiFactory.createLabel("Zeitraum:"));
                    panel.add(periodBox);

                    panel.add(UiFactory.createLabel("Fach:"));
                    panel.add(subjectBox);
                }
            }
        }
        return panel;
    }

    @Override
    public final String getErrorMessage() {
        if (periodBox.getSelectedItem() == null) {
            return "Bitte erst einen Zeitraum anlegen.";
        }

        Object selectedSubject = subjectBox.getSelectedItem();
        if (selectedSubject == null) {
            return "Bitte erst ein Fach anlegen";
        }
        else if (selectedSubject instanceof String) {
            return "Bitte w\u00e4hlen Sie ein Fach";
        }

        return null;
    }

    @Override
    public final BackgroundTask createTask() {
        ((ImportSettings) data).period = periodBox.getSelectedPeriod();
        ((ImportSettings) data).subject = ((Subject) subjectBox
                .getSelectedItem());

        // No background task is returned, so this page only records the two choices.
        return null;
    }
}
