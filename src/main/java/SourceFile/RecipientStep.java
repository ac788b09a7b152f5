/*
 * Builds this wizard page from the PersonalEvaluationSettings held in data and writes the user's
 * choice back into it. getComponent lists the recipients and offers the evaluations from
 * Evaluation.getAllForArchiveState(false), preselecting those already in settings.evaluations.
 * getErrorMessage blocks moving on without recipients or a selected evaluation. createTask then
 * replaces settings.evaluations with the selected items, so it needs the list that getComponent
 * created.
 */
package SourceFile;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * First step of the personal evaluation file wizard: shows the persons the files are made for and
 * lets the user choose the evaluations whose results go into the files.
 */
public class RecipientStep extends WizardPage {

    private JList evaluationList;

    @Override
    public final String getTitle() {
        return "Empfänger und Evaluationen";
    }

    @Override
    public final Component getComponent() {
        final PersonalEvaluationSettings settings = (PersonalEvaluationSettings) data;
        final MigPanel panel = new MigPanel(new LC().wrapAfter(1), new AC().fill());
        // Names are joined with ", " inside html tags, so two persons A and B give "<html>A,
        // B</html>".
        final StringBuilder names = new StringBuilder("<html>");
        for (Iterator it = settings.recipients.iterator(); it.hasNext();) {
            names.append(((Person) it.next()).getHeader());
            if (it.hasNext()) {
                names.append(", ");
            }
        }
        panel.add(UiFactory.createLabel("Evaluationsakten werden erstellt für:"));
        panel.add(UiFactory.createLabel(names.append("</html>").toString()), new CC().growX());
        panel.add(UiFactory.createLabel("Aufzunehmende Evaluationen:"));
        final Vector evaluations = Evaluation.getAllForArchiveState(false);
        // The Vector is the list model itself, so index i in the loop below is also row i of the
        // list.
        evaluationList = new JList(evaluations);
        evaluationList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // the evaluations chosen before stay selected
        for (int i = 0; i < evaluations.size(); i++) {
            if (settings.evaluations.contains(evaluations.get(i))) {
                evaluationList.addSelectionInterval(i, i);
            }
        }
        panel.add(new JScrollPane(evaluationList), new CC().grow().push());
        return panel;
    }

    @Override
    public final String getErrorMessage() {
        if (((PersonalEvaluationSettings) data).recipients.isEmpty()) {
            return "Es wurden keine Personen gewählt.";
        }
        // The null check covers a call made before getComponent has built the list.
        if (evaluationList == null || evaluationList.getSelectedIndices().length == 0) {
            return "Bitte wählen Sie mindestens eine Evaluation.";
        }
        return null;
    }

    @Override
    public final BackgroundTask createTask() {
        final List evaluations = ((PersonalEvaluationSettings) data).evaluations;
        // Clearing first drops evaluations that were deselected since an earlier pass.
        evaluations.clear();
        evaluations.addAll(evaluationList.getSelectedValuesList());
        return null;
    }
}
