package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.Dimension;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Shows a summary of the exam, its participants and its questionnaires.
 */
public class StatePanel extends DeferredPanel {

    /**
     * Info box for the exam state.
     */
    private InfoPanel questionsField;
    /**
     * Info box for the state of participants.
     */
    private InfoPanel participantsField;
    /**
     * Box showing questionnaire state.
     */
    private InfoPanel questionnairesField;

    /**
     * The exam data summarized by this panel.
     */
    private static QuestionCatalog stateData;

    /**
     * List of sub content panels to refresh too.
     */
    private List listeners = new LinkedList();

    /**
     * The main state panel.
     */
    private JComponent panel = new JPanel();

    /**
     * The standard size of a single box of this panel.
     */
    private static Dimension fieldSize = new Dimension(160, 50);

    /**
     * Creates a new summary panel, not showing any data at the moment.
     */
    public StatePanel() {
        // LINE_AXIS places the three info boxes side by side. A 5 px strut follows each box.
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        panel.setOpaque(false);
        questionsField = new InfoPanel(Messages.getDefaultMessage("klausstate.ti.exam"), fieldSize);
        participantsField = new InfoPanel(Messages.getDefaultMessage("klausstate.ti.participants"), fieldSize);
        questionnairesField = new InfoPanel(Messages.getDefaultMessage("klausstate.ti.questionnaires"), fieldSize);
        panel.add(questionsField);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(participantsField);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(questionnairesField);
        panel.add(Box.createHorizontalStrut(5));
        // Limit the height to the preferred height while allowing horizontal growth.
        panel.setMaximumSize(new Dimension(10000, panel.getPreferredSize().height));
    }

    @Override
    public final JComponent createComponent() {
        return panel;
    }

    @Override
    public final void initContent() {
        // stateData is static and comes only from setData. It must be set before this runs, and it
        // is shared by every StatePanel.
        int questionCount = ExamPerspective.countQuestions(stateData);
        int visibleQuestionCount = ExamPerspective.countVisibleQuestions(stateData);
        int participantCount;
        // Outside generic question mode, participants come from the current evaluation. In generic
        // mode, only participants that have answers are counted.
        if (!Application.isGenericQuestionMode()) {
            participantCount = Course2.findAll(AppContext.getCurrentEvaluation()).size();
        } else {
            participantCount = Application.removeParticipantsWithoutAnswers().size();
        }
        int printedCount = Questionnaire.countNonCalibration();
        double averagePoints = ResultCalculator.getCoursePoints(stateData);
        int recognizedCount;
        // With the ILIAS import available, "recognized" means participants with answers. Otherwise
        // it is the count of evaluated courses.
        if (Application.isIliasImportAvailable()) {
            recognizedCount = Application.removeParticipantsWithoutAnswers().size();
        } else {
            recognizedCount = AnswerStatistics.countEvaluatedCourses();
        }
        // With nothing recognized the average is shown as "-". Otherwise the cached value is
        // divided by 1000 before formatting, so 12500 becomes 12.5.
        String avgPoints = (recognizedCount == 0) ? "-" : ((Stuff.formatNumber(ResultCalculator.getAveragePoints().doubleValue() /
                        1000.0)));
        String questionsLabel;
        // With meta questions enabled, the label also shows the count of visible questions.
        if (Initializer.isFeatureEnabled(Feature.KLAUS_META_QUESTIONS)) {
            questionsLabel = Messages.getDefaultMessage(
                    "klausstate.questions.and.meta", questionCount, visibleQuestionCount);
        } else {
            questionsLabel = Messages.getDefaultMessage("klausstate.questions", questionCount);
        }
        questionsField.setValues(questionsLabel, pointsText(averagePoints));
        String participantsLabel = Messages.getDefaultMessage("klausstate.participants",
                participantCount);
        participantsField.setValues(participantsLabel, avgPointsText(avgPoints));
        questionnairesField.setValues(
                Messages.getDefaultMessage("klausstate.printed", printedCount),
                Messages.getDefaultMessage("klausstate.recognized", recognizedCount));
        // Sub panels are refreshed after this panel's own boxes, in the order they were added. The
        // cast holds because addSubPanel only adds DeferredPanel instances.
        for (DeferredPanel subPanel : (List<DeferredPanel>) listeners) {
            subPanel.initContent();
        }
    }

    /**
     * Returns the formatted average exam points.
     *
     * @param avgPoints the precomputed average values in a matching string
     * representation.
     * @return the average points string including units.
     */
    protected String avgPointsText(String avgPoints) {
        // Protected so subclasses can change the wording of the average points box.
        return Messages.getDefaultMessage("klausstate.avgpoints", avgPoints);
    }

    /**
     * Returns the formatted exam points.
     *
     * @param maxPoints the points value.
     * @return the points string including units.
     */
    protected String pointsText(double maxPoints) {
        // Protected so subclasses can change the wording of the points box.
        return Messages.getDefaultMessage("klausstate.points", maxPoints);
    }

    /**
     * Adds another deferred panel to load the content of.
     *
     * @param subPanel the sub panel to be refreshed.
     */
    public final void addSubPanel(DeferredPanel subPanel) {
        listeners.add(subPanel);
    }

    /**
     * Sets the static data to be displayed by this panel.
     *
     * @param data the data summarized by this panel.
     */
    public static void setData(QuestionCatalog data) {
        // The field is static, so this changes the data of every StatePanel, including ones
        // already created.
        StatePanel.stateData = data;
    }

}
