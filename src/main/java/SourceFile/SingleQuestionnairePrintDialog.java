package SourceFile;

import de.talvano.common.Language;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * Prints the paper questionnaires of a course once more: the sheets stored when they were first
 * generated are loaded from the database, so the printed sheets stay identical and remain
 * recognisable. With generic set, the sheets are generic ones and file names come from the
 * pattern alone, not from the course's participant.
 */
public class SingleQuestionnairePrintDialog extends AbstractQuestionnaireJob {

    private final boolean generic;

    /** Languages to print; null prints every language the course has sheets for. */
    private List<Language> selectedLanguages;

    private final ReprintQuestionnaireAction reprint;
    private final PaperQuestionnaireAction printAction;

    public SingleQuestionnairePrintDialog(boolean generic) {
        this(generic, "Fragebogen erneut drucken");
    }

    protected SingleQuestionnairePrintDialog(boolean generic, String name) {
        super(name);
        // Stored sheets are always real ones, so there is no preview choice.
        this.mode = GenerationMode.REAL;
        this.generic = generic;
        this.reprint = new ReprintQuestionnaireAction(generic);
        this.printAction = new PaperQuestionnaireAction(reprint);
        buildLayout();
    }

    @Override
    protected final QuestionnairePrintPanel createView() {
        return new ReprintPanel(this, mode, target, this);
    }

    @Override
    public JComponent getContentComponent() {
        return createContent();
    }

    @Override
    public String getErrorTitle() {
        return getTitle();
    }

    public final void setSelectedLanguages(List<Language> languages) {
        this.selectedLanguages = languages;
    }

    /** The courses of the target: a single course, or the courses of a selection. */
    protected final List<Course2> getTargetCourses() {
        List<Course2> courses = new ArrayList<Course2>();
        if (target instanceof Course2) {
            courses.add((Course2) target);
        } else if (target instanceof Collection) {
            for (Object o : (Collection) target) {
                if (o instanceof Course2) {
                    courses.add((Course2) o);
                }
            }
        }
        return courses;
    }

    /**
     * null if the course's sheets can be printed again, else the reason why not: sheets must
     * have been generated for at least one of its languages (or the selected ones).
     */
    public String getCourseWarning(Course2 course) {
        if (course == null) {
            return getEmptySelectionMessage();
        }
        List languages = selectedLanguages != null ? selectedLanguages : course.getLanguagesList();
        for (Iterator it = languages.iterator(); it.hasNext();) {
            if (course.hasQuestionnaireIn((Language) it.next())) {
                return null;
            }
        }
        return "Für die Veranstaltung \"" + course.getName() + "\" wurden noch keine Bögen erzeugt.";
    }

    /** The first course whose sheets cannot be printed again, as a message; null if all can. */
    protected final String checkCourses(List<Course2> courses) {
        if (courses.isEmpty()) {
            return getEmptySelectionMessage();
        }
        for (Course2 course : courses) {
            String warning = getCourseWarning(course);
            if (warning != null) {
                return warning;
            }
        }
        return null;
    }

    @Override
    public BackgroundTask getPanel() {
        QuestionnairePrintPanel options = view;
        options.saveSettings();
        reprint.setOptions(options.getSheetsPerPdf(), options.isParticipantCountSelected(), options.getCopyCount(),
                options.getCountRangeStart(), options.getDuplexMode());
        reprint.copy = options.twoPerPageCheckBox.isSelected();

        QuestionListProvider languages = selectedLanguages != null
                ? new FixedQuestionListProvider(selectedLanguages) : new PrintedLanguages();
        printAction.configure(getTargetCourses(), languages);
        printAction.outputPath = options.getOutputDirectory();
        printAction.layoutName = options.getFilenamePattern();
        printAction.duplexMode = options.getPrintDuplexMode();
        printAction.mergedFileName = null;
        if (options.isSingleFileSelected()) {
            String path = QuestionnairePrintPanel.getFileChooserPath();
            printAction.mergedFileName = path.endsWith(".pdf") ? path : path + ".pdf";
        }
        printAction.setFinishedListener(new AutoOpenChecker(printAction));
        return printAction;
    }

    /** Every language of the course that already has sheets. */
    private static final class PrintedLanguages implements QuestionListProvider {
        @Override
        public List getQuestions(Course2 course) {
            List<Language> result = new ArrayList<Language>();
            for (Iterator it = course.getLanguagesList().iterator(); it.hasNext();) {
                Language language = (Language) it.next();
                if (course.hasQuestionnaireIn(language)) {
                    result.add(language);
                }
            }
            return result;
        }
    }

    /** Print options for the reprint; the checks are the dialog's course checks. */
    private static final class ReprintPanel extends AbstractPrintDialog {
        private final SingleQuestionnairePrintDialog owner;

        ReprintPanel(JDialog parent, GenerationMode mode, Object selection, SingleQuestionnairePrintDialog owner) {
            super(parent, mode, selection, true, true);
            this.owner = owner;
        }

        @Override
        public List<Course2> getQuestionnaires() {
            return owner.getTargetCourses();
        }

        @Override
        protected boolean hasSingleFileOption() {
            return owner.getTargetCourses().size() > 1;
        }

        @Override
        public String validateSettings(Object selection) {
            return owner.checkCourses(owner.getTargetCourses());
        }
    }
}
