/*
 * Secondary task returned by QuestionnaireGenerator.getSecondaryAction; it does no work itself and
 * only routes a progress listener to the generator's document and, when present, its reprint
 * action, so both report to the same consumer.
 */
package SourceFile;

final class ProgressForwardingAction extends BackgroundTask {

    private QuestionnaireGenerator owner;

    ProgressForwardingAction(QuestionnaireGenerator wrapped) {
        owner = wrapped;
    }

    @Override
    public final void execute() {
        // nothing to do
    }

    @Override
    public final String getName() {
        return null;
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

    @Override
    public final void setProgressListener(ResultConsumer consumer) {
        owner.document.setProgressListener(consumer);
        if (owner.fileTarget != null) {
            owner.fileTarget.setProgressListener(consumer);
        }
    }

}
