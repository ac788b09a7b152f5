package SourceFile;

import java.awt.Component;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Wizard page of the evaluation-wide result on which the courses (course and lecturer pairs) are
 * chosen that the result covers. The chosen pairs are handed to the settings as pairs.
 */
public class CourseSelectionPage extends WizardPage {

    private ChooseVaWithDozTableModel tableModel;
    private JScrollPane component;

    @Override
    public String getTitle() {
        return "Veranstaltungen ausw\u00e4hlen";
    }

    @Override
    public String getHeading() {
        return "W\u00e4hlen Sie die Veranstaltungen, die in das Ergebnis eingehen.";
    }

    /**
     * Lists the courses of the current evaluation; pairs chosen before stay chosen.
     */
    @Override
    public void prepare() {
        List courses = Course2.findAll(AppContext.getCurrentEvaluation());
        if (tableModel == null) {
            tableModel = new ChooseVaWithDozTableModel(courses, isCourseMode());
            component = new JScrollPane(new JTable(tableModel));
        } else {
            tableModel.setData(courses, isCourseMode());
        }
    }

    /**
     * Whether a course is one row with all its lecturers, or every lecturer gets a row of his own.
     */
    protected boolean isCourseMode() {
        return false;
    }

    @Override
    public Component getComponent() {
        return component;
    }

    @Override
    public boolean isWideLayout() {
        return true;
    }

    /**
     * At least one pair must be chosen; the choice is handed to the settings here.
     */
    @Override
    public String getErrorMessage() {
        List selected = tableModel == null ? null : tableModel.getSelectedPairs();
        if (selected == null || selected.isEmpty()) {
            return "Bitte w\u00e4hlen Sie mindestens eine Veranstaltung aus.";
        }
        EvalResultSettings settings = (EvalResultSettings) data;
        settings.pairs.clear();
        settings.pairs.addAll(selected);
        return null;
    }

    @Override
    public BackgroundTask createTask() {
        return null;
    }
}
