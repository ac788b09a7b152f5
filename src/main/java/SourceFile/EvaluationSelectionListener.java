/*
 * Reacts to data change notifications by reloading the dialog's evaluation list and reselecting
 * the last chosen evaluation. It does not recompute the lock status.
 */
package SourceFile;

final class EvaluationSelectionListener extends UpdateHandler {
    private EvaluationSelectionDialog dialog;

    EvaluationSelectionListener(EvaluationSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onUpdate() {
        dialog.evalSelector.reloadWithPlaceholder(null);
        dialog.selectLastEvaluation();
    }
}
