package SourceFile;

/**
 * Shows whether the questionnaire of a course has been printed. With allLanguages set, a course
 * counts as printed only once its questionnaire exists in every one of its languages.
 */
public class PrintedQuestionnairesColumn extends TableColumn2 {
    private final AbstractEventTableModel model;
    private final boolean allLanguages;

    public PrintedQuestionnairesColumn(AbstractEventTableModel aModel) {
        this(aModel, false);
    }

    public PrintedQuestionnairesColumn(AbstractEventTableModel aModel, boolean allLanguages) {
        this.model = aModel;
        this.allLanguages = allLanguages;
    }

    public String getTitle() {
        return Messages.getDefaultMessage("klausurview.he.alreadyprinted");
    }

    public Class getType() {
        return Boolean.class;
    }

    public Object getValue(int i) {
        Course2 course = model.getEntity(i);
        FormatHelper check = allLanguages ? Course2.allLanguagesPrintedCheck : Course2.printedCheck;
        return Boolean.valueOf(check.accept(course));
    }
}
