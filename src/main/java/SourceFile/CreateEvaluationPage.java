package SourceFile;

import java.util.Date;

/**
 * Page of the evaluations module on which a new evaluation of the current subject is created:
 * name, period, name addon and open end are entered in an evaluation editor.
 */
public final class CreateEvaluationPage extends AbstractEntryView {

    private EditablePanel form;

    @Override
    protected final String getTitle() {
        return "Evaluation anlegen";
    }

    @Override
    final String getButtonLabel() {
        return "Evaluation anlegen";
    }

    @Override
    final AbstractModelEditor getEntryEditor() {
        if (form == null) {
            form = new EditablePanel();
        }
        return form;
    }

    /**
     * Creates the evaluation when the entered data is valid.
     *
     * @return null once the evaluation was created, otherwise an error message
     */
    @Override
    protected final String getValidationMessage() {
        String hint = form.getHint();
        if (hint != null) {
            return hint;
        }
        Subject subject = AppContext.getCurrentSubject();
        String name = form.nameField.getText().trim();
        if (Evaluation.existsForSubject(subject, name, null)) {
            return "Eine Evaluation diesen Namens existiert bereits f\u00fcr dieses Fach.";
        }

        Evaluation created = Evaluation.create(name, subject);
        if (created == null) {
            return "Konnte die Evaluation nicht anlegen.";
        }
        created.setEnvironment((GlobalEvaluation) form.areaBox.getSelectedItem());
        created.setNameAddon(form.nameAddonField.getText());
        // Without an open end the evaluation finishes at the end of its period.
        if (!form.openEndCheck.isSelected()) {
            GlobalEvaluation period = (GlobalEvaluation) form.areaBox.getSelectedItem();
            Date finish = period.getToDate();
            created.setFinishDate(finish != null ? finish : new Date());
        }
        created.writeChanges();
        MessageBus.reportInfo("Neue Evaluation " + created.getName() + " wurde angelegt.");
        helpTopic = created.getName();
        return null;
    }

    @Override
    public final String getCategoryTitle() {
        return "Evaluationen";
    }

    @Override
    public final String getId() {
        return "Evaluationen";
    }
}
