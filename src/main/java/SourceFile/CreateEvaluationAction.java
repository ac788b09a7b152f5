package SourceFile;

/**
 * Runs when an evaluation was created because the selection dialog found none: the list is
 * loaded again, so the new evaluation can be chosen.
 */
final class CreateEvaluationAction implements Refreshable2 {
    private final EvaluationSelectionDialog dialog;

    CreateEvaluationAction(EvaluationSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void refresh() {
        dialog.refreshEvaluations();
    }
}
