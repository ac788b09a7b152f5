package SourceFile;

/**
 * Prints the stored paper questionnaires and cover sheets of several selected courses once more;
 * the single-course checks apply to every course of the selection.
 */
public final class QuestionnaireReprintDialog extends SingleQuestionnairePrintDialog {

    public QuestionnaireReprintDialog(boolean generic) {
        super(generic, "Fragebögen erneut drucken");
    }

    @Override
    public String format2(Object selection) {
        Object previous = target;
        target = selection;
        try {
            return checkCourses(getTargetCourses());
        } finally {
            target = previous;
        }
    }
}
