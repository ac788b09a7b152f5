/*
 * Background job run from CheatDialog. It creates demo exam data when the dialog's box is ticked
 * and fails if the exam still has no questions. Otherwise it fills in as many results as the count
 * field gives and then resets the exam.
 */
package SourceFile;

final class ExamFillTask extends BackgroundTask {

    private CheatDialog dialog;

    ExamFillTask(CheatDialog dialog) {
        this.dialog = dialog;
    }

    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    public final String getName() {
        return "Klausuren schreiben";
    }

    public final void execute() {
        try {
            fireProgress(20, "Klausurdaten füllen", "Start");
            if (dialog.newExamBox.isSelected()) {
                fireProgress(40, "Klausurdaten füllen", "Klausur anlegen");
                ExamPerspective.fillDemoData();
            }
            // This check also runs when no new exam was created, so an unticked box on an empty
            // exam ends in an AppException before any results are filled.
            if (ExamPerspective.getAvailableQuestions().isEmpty()) {
                throw new AppException("Keine Klausur vorhanden");
            }

            fireProgress(60, "Klausurdaten füllen", "Klausuren ausfüllen");
            ResultCalculator.fillManualResults(dialog.countField.getIntValue());
            Application.resetExam();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // passes checked exceptions on without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
