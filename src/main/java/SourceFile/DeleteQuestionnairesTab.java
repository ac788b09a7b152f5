/*
 * Builds a two-column form with a description, a raw data id field and a delete button. The button
 * checks the id, asks for confirmation, queues a DeleteQuestionnaireTask with that id and then
 * clears the field; the deletion itself runs in that task.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Deletes single returned questionnaires by their raw data id, e.g. one entered twice. The
 * deletion runs as a background task after the user confirmed it.
 */
public final class DeleteQuestionnairesTab extends ModulePage {

    private static final Logger LOG = Logger.getLogger(DeleteQuestionnairesTab.class);

    private IntegerTextField idField;

    @Override
    public final String getTitle() {
        return "Fragebögen löschen";
    }

    @Override
    public final String getDescription() {
        return "Einzelne eingegangene Fragebögen über ihre Rohdaten-ID löschen";
    }

    @Override
    protected final JComponent createComponent() {
        ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(2));
        // spanX puts the description on a row of its own, across both columns of the wrapAfter(2)
        // layout.
        panel.add(UiFactory.createLabel(getDescription()), new CC().spanX());
        idField = new IntegerTextField(10, 1, Integer.MAX_VALUE, null);
        panel.add(UiFactory.createLabel("Rohdaten-ID"));
        panel.add(idField, new CC().growX());
        JButton deleteButton = UiFactory.createButton("Fragebogen löschen");
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                deleteQuestionnaire();
            }
        });
        // skip(1) leaves the label column empty, so the button lines up under the id field.
        panel.add(deleteButton, new CC().skip(1));
        return panel;
    }

    /** Asks, then deletes the raw rows of the entered id in the background. */
    final void deleteQuestionnaire() {
        int id = idField.getIntValue();
        // Zero and negative ids are rejected before the confirmation, and no task is queued.
        if (id <= 0) {
            UiFactory.showErrorMessage("Bitte geben Sie eine gültige Rohdaten-ID ein.");
            return;
        }
        if (!UiFactory.confirm("Wirklich löschen?",
                "Soll der Fragebogen mit der Rohdaten-ID " + id + " endgültig gelöscht werden?")) {
            return;
        }
        LOG.info("Deleting questionnaire with raw id " + id);
        DeleteQuestionnaireTask task = new DeleteQuestionnaireTask();
        task.questionnaireId = id;
        // The field is cleared right after queuing, whether or not the task later succeeds.
        ActionRunner.queueAction(task);
        idField.setText("");
    }
}
