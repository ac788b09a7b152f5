package SourceFile;

/**
 * Asks whether the given evaluation is really to be deleted and then runs the delete task on it.
 */
final class DeleteEvaluationAction extends ConfirmationDialog {

    DeleteEvaluationAction(DeleteEvaluationTask task, boolean refreshView) {
        super(task, "Evaluation $$ mit allen Veranstaltungen und Bewertungen wirklich löschen?", "Evaluation löschen");
        task.refreshView = refreshView;
    }

    /** The evaluation to delete. */
    public final void setEvaluation(Evaluation evaluation) {
        setArgument(evaluation);
    }
}
