/*
 * Print dialog for generic questionnaires. It starts with a null selection, so getQuestionnaires
 * returns null until a selection is set, and after that the same list cast to List of Course2. The
 * overrides fix the generic layout, the questionnaire variables and the filename pattern, and turn
 * off the participant count. validateSettings reports, in order, courses without catalogs, courses
 * with no fully translated language, and courses already printed, with names formatted by
 * Course2.courseNameFormatter.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

import javax.swing.JDialog;

public final class GenericQuestionnairePrintDialog extends QuestionnairePrintPanel {
    public GenericQuestionnairePrintDialog(JDialog parent, GenerationMode mode, boolean mergeAll) {
        super(parent, mode, null, true, false);
    }

    @Override
    public final List<Course2> getQuestionnaires() {
        return (List<Course2>) selection;
    }

    @Override
    protected final String getPreviewHelpText() {
        // Help for the preview choice. It explains that preview sheets cannot be captured
        // automatically, and that only one real paper sheet can be made per generic questionnaire
        // until that questionnaire is reset.
        return "<html><h2>Voransicht</h2>Erzeugen Sie eine Vorschau der echten Fragebögen, um das Layout zu prüfen. Diese Bögen können <b>nicht</b> automatisch erfasst werden!<h2>Echte Bögen</h2>Diese Fragebögen können automatisch erfasst werden. Es kann zu jedem generischen Fragebogen nur einmal ein echter Papierbogen erzeugt werden. Wenn Sie sich vertan haben, müssen Sie den entsprechenden generischen Fragebogen zurücksetzen.</html>"; //$NON-NLS-1$
    }

    @Override
    protected final boolean hasCopyTemplateOption() {
        return true;
    }

    @Override
    protected final QuestionnaireKind2 getLayoutMode() {
        return QuestionnaireKind2.GENERIC;
    }

    @Override
    protected final boolean hasParticipantCount() {
        return false;
    }

    @Override
    protected final List<String> getVariableNames() {
        return AddressFormatter.getQuestionnaireKeys();
    }

    @Override
    protected final String getFilenameHelp() {
        return FileNameGenerator.buildHelpGeneric(true);
    }

    @Override
    protected final String getFilenamePatternKey() {
        return "cpq.filename.pattern.generic"; //$NON-NLS-1$
    }

    @Override
    protected final DuplexOptionsDialog createCopiesSettings() {
        // Both flags are false, and hasParticipantCount() is false here as well.
        return new DuplexOptionsDialog(dialog, false, false);
    }

    /**
     * Checks for problems with the selected items. Returns the error message to show or null if there was no problem.
     */
    @Override
    public final String validateSettings(Object items) {
        List<Course2> courses = (List<Course2>) items;
        List<Course2> cleanedCourses;
        // Each branch refills cleanedCourses with the courses its check picks out, and the first
        // non-empty result decides the message.
        if (!(cleanedCourses = Course2.catalogCheck.filter(courses)).isEmpty()) {
            return Stuff.formatListMessage("Nicht alle Fragebögen haben Fragen",  //$NON-NLS-1$
                        "Ordnen Sie den Fragebögen bitte Fragenkataloge zu.",  //$NON-NLS-1$
                        cleanedCourses, Course2.courseNameFormatter, false);
        } else if (!(cleanedCourses = Course2.noLanguagesFilter.filter(courses)).isEmpty() ) {
            return Stuff.formatListMessage("Mindestens für einen der generischen Fragebögen ist der Fragebogen für keine Sprache vollständig übersetzt.",  //$NON-NLS-1$
                        null, cleanedCourses, Course2.courseNameFormatter, false);
        } else if (!(cleanedCourses = Course2.allLanguagesPrintedCheck.filter(courses)).isEmpty()) {
            return Stuff.formatListMessage("Mindestens einer der generischen Fragebögen wurde bereits gedruckt.",  //$NON-NLS-1$
                        null, cleanedCourses, Course2.courseNameFormatter, false);
        } else {
            return null;
        }
    }
}
