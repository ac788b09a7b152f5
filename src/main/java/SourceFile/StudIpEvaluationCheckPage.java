/*
 * Wizard page that checks whether the chosen period already has an evaluation for the chosen
 * subject and, if it does, offers to delete that evaluation's courses before the import. prepare
 * reads period and subject from the shared settings object and builds the panel; createTask later
 * copies the checkbox state back into the settings and starts no task of its own.
 */
package SourceFile;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JCheckBox;

@SuppressWarnings({
    "ClassHasNoToStringMethod"
})
final class StudIpEvaluationCheckPage extends WizardPage {

    private JCheckBox cb;
    private GridPanel panel;

    @Override
    public final void prepare() {
        StudipSettings s = ((StudipSettings) data);
        GlobalEvaluation zr = s.term;
        Subject f = s.subject;
        Vector e = zr.getEvaluations(f);

        panel = new GridPanel(1, 3);
        panel.addEmptyCell();

        if (e.isEmpty()) {
            panel.add(UiFactory.createLabel("<html>Im Zeitraum \""     //NON-NLS
                    + zr.getName20() + "\" gibt es noch keine Evaluation"      //NON-NLS
                    + " im Fach \"" + f.getName9() + "\".<br>"                  //NON-NLS
                    + "Der Import wird eine anlegen.</html>"));                //NON-NLS
            // A null checkbox tells createTask that there is nothing to delete.
            cb = null;
        } else {
            panel.add(UiFactory.createLabel(
                    "<html>Im Zeitraum \"" + zr.getName20()             //NON-NLS
                            + "\" gibt es bereits eine Evaluation"             //NON-NLS
                            + " im Fach \"" + f.getName9() + "\".<br>"        //NON-NLS
                            + "Sollen die dort vorhandenen Veranstaltungen vor dem Import gelöscht werden?</html>"));//NON-NLS
            
            cb = UiFactory.createSelector();
            panel.add(cb);
            panel.add(UiFactory.createLabel(
                    "Vorhandene Veranstaltungen löschen"));                    //NON-NLS
            // Deletion is opt-in, so the box starts unchecked.
            cb.setSelected(false);
        }
    }

    @Override
    public final String getTitle() {
        return "Evaluations-Überprüfung";                                        //NON-NLS
    }

    @Override
    public final Component getComponent() {
        return panel;
    }

    @Override
    public final String getErrorMessage() {
        return null;
    }

    // Deletion is chosen only when the checkbox exists and is ticked; returning null means this
    // page starts no background work.
    @Override
    public final BackgroundTask createTask() {
        ((StudipSettings) data).deleteExisting = cb != null && cb.isSelected();
        return null;
    }
}
