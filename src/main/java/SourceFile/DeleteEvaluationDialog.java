package SourceFile;

/**
 * Asks whether the current evaluation of a subject is really to be deleted and then runs the
 * delete task on it. The subject is set before the dialog runs; an evaluation of another subject
 * is never offered.
 */
final class DeleteEvaluationDialog extends ConfirmationDialog {

    private Subject subject;

    DeleteEvaluationDialog(DeleteEvaluationTask task, boolean refreshView) {
        super(task, "Evaluation $$ mit allen Veranstaltungen und Bewertungen wirklich l\u00f6schen?", "Evaluation l\u00f6schen");
        task.refreshView = refreshView;
    }

    /**
     * Binds the dialog to the subject: the evaluation to delete is the current one when it belongs
     * to that subject, otherwise there is nothing to delete.
     */
    public final void setSubject(Subject subject) {
        this.subject = subject;
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        if (evaluation != null && subject != null && subject.equals(evaluation.getSubject())) {
            setArgument(evaluation);
        } else {
            setArgument(null);
        }
    }

    public final Subject getSubject() {
        return subject;
    }
}
