/*
 * Wizard page that shows how many evaluations the chosen period already has in the chosen subject.
 * When there is exactly one, it offers to delete the courses in it before the import. createTask
 * stores the checkbox state in deleteExisting and hands the same settings to an
 * InstitutionListTask, which is created once and reused on later runs. The page needs the period
 * and subject chosen earlier, because getComponent reads them straight away.
 */
package SourceFile;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import net.miginfocom.layout.LC;

/**
 * Prüft auf eine bereits vorhandene Evaluation.
 * Optional: Löscht evtl. vorhandene Veranstaltungen
 */
public final class EvaluationCheckPage2 extends WizardPage {
    private JCheckBox deleteExistingCheckBox = UiFactory.createSelector("Vorhandene Veranstaltungen l\u00f6schen");
    private InstitutionListTask loadTask;

    @Override
    public final String getTitle() {
        return "Evaluationswahl pr\u00fcfen";
    }

    @Override
    public final Component getComponent() {
        // The reset on every showing keeps an earlier choice from carrying over. When there are
        // zero or several evaluations the checkbox is not shown, so deleteExisting then stays
        // false.
        deleteExistingCheckBox.setSelected(false);

        // Schon vorhandene Evaluationen zeigen
        GlobalEvaluation period = ((ImportSettings) data).period;
        Subject subject = ((ImportSettings) data).subject;
        Vector evaluations = period.getEvaluations(subject);

        // The panel is rebuilt on every call, because the message depends on the current period
        // and subject.
        ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(1));
        JComponent label;
        if (evaluations.isEmpty()) {
            {
                label = UiFactory.createLabel("<html>Im Zeitraum \"" + period.getName20() + "\" gibt es " +
                        "noch keine Evaluation im Fach \"" + subject.getName9() + "\"." +
                        "<br>Der Import wird eine anlegen.</html>");
            }
            panel.add(label);
        }
        else if (evaluations.size() == 1) {
            label = UiFactory.createLabel("<html>Im Zeitraum \"" + period.getName20() + "\" gibt es " +
                    "bereits eine Evaluation im Fach \"" + subject.getName9() + "\"." +
                    "<br>Sollen die ggf. dort vorhandenen Veranstaltungen vor dem Import gel\u00f6scht werden?" +
                    "</html>");
            {
                panel.add(label);
            }
            panel.add(deleteExistingCheckBox);
        }
        else {
            {
                label = UiFactory.createLabel("<html>Im Zeitraum \"" + period.getName20() + "\" gibt es " +
                        "mehrere Evaluationen im Fach \"" + subject.getName9() +
                        "\"." +
                        "<br>Der Import wird eine neue anlegen.</html>");
            }
            panel.add(label);
        }
        return panel;
    }

    @Override
    public final String getErrorMessage() {
        return null;
    }

    @Override
    public final BackgroundTask createTask() {
        ((ImportSettings) data)
                .deleteExisting = deleteExistingCheckBox.isSelected();
        if (loadTask == null) {
            loadTask = new InstitutionListTask();
        }
        // The reused task gets its context again on each call, so it always works on the current
        // settings.
        loadTask.context = (ImportSettings) data;
        return loadTask;
    }
}
