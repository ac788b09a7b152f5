package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.util.List;

/**
 * Seite zum Zuruecksetzen einer Veranstaltung.
 */
public class ResetEventPage extends ResetOptionsDialog {
    /**
     * Adapterobjekt, das die eigentliche Selektion uebernimmt.
     */
    private ResetCourseAction dialogModel = new ResetCourseAction();

    
    // Erlaeuternde textuelle Warnung
    private String warningText;

    /**
     * Modul zum Feststellen, fuer welche Sprachen Fragebogen ungueltig werden.
     */
    private QuestionListProvider questionnaireLanguages;

    public ResetEventPage() {
    }

    /**
     * Erzeugt die Seite fuer den gegebenen Modus.
     */
    public ResetEventPage(ResetMode mode) {
        super(mode);
    }


    /**
     * Setzt Beschriftungen und Warntext je nach Art der ausgewaehlten
     * Veranstaltung.
     */
    @Override
    public final void execute() {
        // go stays true for cover sheets and paper questionnaires. Any other mode hides both reset
        // buttons and empties the warning.
        boolean go = true;

        if (((Course2) target).getCoverSheet() != null) {
            onlyXmlButton.setText(Messages.getDefaultMessage("resetva.bt.onlyxml.cover"));
            bothResetButton.setText(Messages.getDefaultMessage("resetva.bt.resandxml.cover"));
            warningText = Messages.getDefaultMessage("resetva.warn.reset.cover");
        } else {
            Course2 va = (Course2) target;
            if (va.printing.isPaper()) {
                onlyXmlButton.setText(Messages.getDefaultMessage("resetva.bt.onlyxml.quest"));
                bothResetButton.setText(Messages.getDefaultMessage("resetva.bt.resandxml.quest"));
                warningText = Messages.getDefaultMessage("resetva.warn.reset.quest");
                if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N)) {
                    final QuestionListProvider provider;
                    // Without an explicit language list, the warning uses the primary provider,
                    // while getPanel hands the secondary provider to the task.
                    if (questionnaireLanguages == null 
                        || questionnaireLanguages == SecondaryQuestionListProvider.INSTANCE) {
                        
                        provider = PrimaryQuestionListProvider.INSTANCE;
                    }
                    else {
                        provider = questionnaireLanguages;
                    }
                    List<Language> allLanguages = provider.getQuestions((Course2) target);
                
                    // The language sentence is appended only when at least one language is found.
                    if (!allLanguages.isEmpty()) {
                        warningText += "\nEs werden die Papierfragebögen für folgende Sprachen ungültig:\n"
                                + Language.buildLanguageEnumString(allLanguages);
                    }
                }
            } else {
                go = false;
                warningText = "";
            }
        }

        onlyXmlButton.setVisible(go);
        bothResetButton.setVisible(go);

        // Labels, visibility and the warning must be set before the base class runs.
        super.execute();
    }

    @Override
    protected final String paperFormWarning() {
        return warningText;
    }

    /*
     * Liefert die auszufuehrende Aufgabe oder null bei Abbruch.
     */
    @Override
    public final BackgroundTask getPanel() {
        // A missing provider falls back to the secondary instance, as setLanguages(null) does.
        dialogModel.languageProvider = 
            (questionnaireLanguages == null)?SecondaryQuestionListProvider.INSTANCE:questionnaireLanguages;
        
        
        dialogModel.setSelection(target);
        // Returning null means the confirmation was cancelled.
        if (applyResetTo(dialogModel)) {
            return dialogModel;
        }
        // Abbruch
        return null;
    }

    /**
     * Titel der Seite.
     */
    @Override
    public String getName() {
        return Messages.getDefaultMessage("resetveranstaltung.ti.text");
    }

    public String describeWave(Course2 val) {
        return null;
    }
    
    /**
     * Legt die Sprachen fest, deren Papierfragebogen ungueltig werden;
     * ohne Liste wird der Standardanbieter verwendet.
     */
    public final void setLanguages(List<Language> newLanguages) {
        if (newLanguages != null) {
            // A given list, even an empty one, replaces any provider with a fixed one.
            this.questionnaireLanguages = new FixedQuestionListProvider(newLanguages);

            
        }
        else {
            questionnaireLanguages = SecondaryQuestionListProvider.INSTANCE;
        }
    }
    
    @Override
    public String format2(Object value) {
        return describeWave((Course2) value);
    }

    /**
     * The course (or sheets) to reset, set without running the page.
     */
    public final void setTarget(Object target) {
        setArgument(target);
    }

    /**
     * Told when the reset has been carried out.
     */
    public final void setCallback(Callback2 callback) {
        setFinishedCallback(callback);
    }

    /**
     * Why the course cannot be reset, or null when it can; see format2.
     */
    public final String checkCourse(Course2 course) {
        return format2(course);
    }

    /**
     * The message for a reset without a course, or null when the page works without one.
     */
    public final String checkNoCourse() {
        return allowsEmptySelection() ? null : getEmptySelectionMessage();
    }
}
