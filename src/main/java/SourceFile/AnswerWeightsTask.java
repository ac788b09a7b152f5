/*
 * Writes the dialog's edited weights into the question as integer scores, then sets its selection
 * flag, column count and layout mode from the same run.
 */
package SourceFile;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Setzt die eingegebenen Antwortgewichte.
 * 
 */
final class AnswerWeightsTask extends BackgroundTask {
    private AnswerWeightsDialog dialog;

    AnswerWeightsTask(final AnswerWeightsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void execute() {

        final HashMap source = this.dialog.weightEditor.view.weights;
        // The factor becomes 10 as soon as one weight has a fractional part above 0.005, otherwise
        // it stays 1. Weights 1.0 and 2.5 give factor 10 and scores 10 and 25; weights 1.0 and 2.0
        // give scores 1 and 2. For a negative weight such as -1.5 the difference is -0.5, which
        // leaves the factor at 1.
        double f = 1d;
        for (final Iterator iterator = this.dialog.weightEditor.view.weights
                .keySet().iterator(); iterator.hasNext();) {
            final String choice = (String) iterator.next();
            final Double i = (Double) this.dialog.weightEditor.view.weights
                    .get(choice);
            if (i - i.intValue() > 0.005d) {
                f = 10.0d;
                break;
            }
        }

        final double factor = f;
        // This is read before any setScore call, so it reflects the scores as they were before
        // this run.
        final boolean wasExclusive = this.dialog.weightEditor.catalog
                .hasPositiveScore();
        for (final Iterator iterator = source.keySet().iterator(); iterator
                .hasNext();) {
            final String choice = (String) iterator.next();
            final Double weight = (Double) source.get(choice);
            // The int cast truncates toward zero, so any digit beyond the one scaled up is
            // dropped.
            final int score = (int) (weight * factor);
            this.dialog.weightEditor.catalog.setScore(
                    choice,
                    Integer.valueOf(score));

        }
        this.dialog.weightEditor.catalog.setHasSelection(wasExclusive);
        // The factor used, 1 or 10, is stored as the column count.
        this.dialog.weightEditor.catalog.setColumnCount((int) factor);
        ((Question2) this.dialog.target).asMultipleChoice().setLayoutMode(
                this.dialog.goodValueCombo.getSelectedIndex());
    }

    @Override
    public final String getName() {
        return "Antwortgewichte zuweisen";
    }

    @Override
	public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

}
