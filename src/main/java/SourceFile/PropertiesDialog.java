/*
 * Edits the open evaluation through the fields inherited from EvaluationDialog. beforeShow copies
 * the evaluation into the fields, and validate3 runs the base check and then writes the fields
 * back and saves. When no evaluation is open, both leave everything unchanged.
 */
package SourceFile;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

/**
 * Edits the name, default languages, end date and description of the open evaluation. The
 * fields are filled from the evaluation each time the dialog is shown; OK saves them.
 */
final class PropertiesDialog extends EvaluationDialog {

    private static final String TITLE = "Eigenschaften der Evaluation";

    PropertiesDialog() {
        super(TITLE);
        // Starts with the current user's subject; beforeShow replaces it with the evaluation's own
        // subject.
        subject = AppContext.getCurrentSubject();
        buildLayout();
    }

    @Override
    public String getDialogTitle() {
        return TITLE;
    }

    @Override
    protected Evaluation getCurrentEvaluation() {
        return AppContext.hasOpenEvaluation() ? AppContext.getCurrentEvaluation() : null;
    }

    @Override
    public void beforeShow() {
        Evaluation evaluation = getCurrentEvaluation();
        if (evaluation == null) {
            return;
        }
        // initializing stays false while the fields are loaded and is set back to true before the
        // labels are refreshed.
        initializing = false;
        subject = evaluation.getSubject();
        nameField.setText(evaluation.getName());
        descriptionField.setText(evaluation.getDescription() == null ? "" : evaluation.getDescription());
        // A copy, so changes made in the dialog reach the evaluation only through validate3.
        languages = new LinkedList(evaluation.getLanguages());
        Date end = evaluation.getFinishDate();
        noEndDateBox.setSelected(end == null);
        // With no end date, endDate keeps its earlier value, but the ticked box makes validate3
        // store null.
        if (end != null) {
            endDate = Calendar.getInstance();
            endDate.setTime(end);
        }
        initializing = true;
        updateEndDateLabel();
        updateLanguagesLabel();
        updateDisplayName();
    }

    /** Checks the name like a new evaluation's, then stores the fields. */
    @Override
    public boolean validate3() {
        if (!super.validate3()) {
            return false;
        }
        Evaluation evaluation = getCurrentEvaluation();
        if (evaluation == null) {
            return true;
        }
        evaluation.setName(nameField.getText().trim());
        evaluation.setDescription(descriptionField.getText().trim());
        evaluation.setLanguages(languages);
        // null is stored when the box is ticked or when no date was ever picked.
        evaluation.setFinishDate(noEndDateBox.isSelected() || endDate == null ? null : endDate.getTime());
        evaluation.writeChanges();
        return true;
    }
}
