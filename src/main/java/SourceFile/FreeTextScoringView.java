/*
 * Drives the free-text scoring tab: reset() loads the pending answers per question from
 * ResultCalculator, sorts the questions with QuestionOrderComparator into the combo box and
 * derives progress counts, and showCurrentAnswer() puts the head of the selected question's list
 * on screen with its question text, examinee, PDF and a points spinner bounded by the question
 * weight. SubmitScoreListener, SkipQuestionListener and ShortcutKeyListener act on the shared
 * fields pendingAnswers, currentAnswer and doneAnswers, then call refreshQuestionList() and
 * showCurrentAnswer() again. The widgets these methods write to are created in createContent().
 * The selectionEnabled flag lets reset() change the combo selection without triggering a display.
 */
package SourceFile;

import de.talvano.common.Language;

import java.awt.Dimension;
import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Tab for scoring free-text answers one at a time. Pending answers come from ResultCalculator grouped
 * by question, and the head of the selected question's list is the answer on screen.
 */
public class FreeTextScoringView extends Tab {
    private JLabel idLabel;
    private JTextArea answerArea;
    private JLabel examineeLabel;
    private JLabel pdfLabel;
    private TooltipButton openFileButton;
    /**
     * File resolved for the current answer when its task has exactly one scan file;
     * OpenPdfListener opens it.
     */
    File pdfFile;
    NumberSpinner pointsField;
    private JLabel totalPointsLabel;
    /**
     * The answer on screen, set to the head of pendingAnswers by showCurrentAnswer(); the skip
     * handlers set it to null just before showing the new head.
     */
    Comment currentAnswer;
    /**
     * Question to its pending answers as loaded by reset(); submit and skip change these lists in
     * place, so they are the live queues.
     */
    private Map answersByQuestion;
    /**
     * Size of each question's list at reset() time, keyed by the question of the list's first
     * answer; the per-question progress bar uses it as its maximum.
     */
    private Map answerCountByQuestion;
    /**
     * The very list stored in answersByQuestion for the selected question, taken by reference, so
     * removing from it also shrinks the map's list.
     */
    LinkedList pendingAnswers;
    EmptyAwareComboBox questionBox;
    private JLabel questionLabel;
    private JProgressBar totalProgress;
    private JProgressBar questionProgress;
    TooltipButton skipButton;
    TooltipButton submitButton;
    /**
     * Count from ResultCalculator.countComments() at reset(), used as the maximum of the total
     * progress bar.
     */
    private int totalAnswers;
    /**
     * Answers counted as finished: set in reset() as total minus pending, then incremented after
     * each stored score; skipping never changes it.
     */
    int doneAnswers;
    /**
     * Gate read by QuestionSelectionListener, SubmitScoreListener and the Ctrl-Enter shortcut;
     * false until reset() has selected a first question.
     */
    boolean selectionEnabled;
    /**
     * Placeholder for the examinee and PDF labels when there is nothing to show.
     */
    private static String DASH;

    static {
        Logger.getLogger(FreeTextScoringView.class);
        DASH = "-";
    }

    public FreeTextScoringView(AlternateRecognizerTab tab) {
        super(tab);
    }

    @Override
    public final String getTitle() {
        return Messages.getDefaultMessage("klausgetresults.freetextscoring.title");
    }

    @Override
    public final String getId() {
        return Messages.getDefaultMessage("klausgetresults.freetextscoring.title");
    }

    @Override
    public final String getHelpId() {
        return "reco_anonymize";
    }

    @Override
    public final String getName6() {
        return null;
    }

    /**
     * Event of the answer on screen, or null while currentAnswer is null; the submit handlers
     * treat null as a failed entry.
     */
    @Nullable
    final Course2 getCurrentTask() {
        if (currentAnswer == null) {
            return null;
        }
        return currentAnswer.getEvent();
    }

    @Override
    public final JComponent createContent() {
        // The maximum of 10 holds only until reset() sets the real
        // answer count.
        totalProgress = new JProgressBar(JProgressBar.HORIZONTAL, 0, 10);
        questionProgress = new JProgressBar(JProgressBar.HORIZONTAL, 0, 10);
        questionLabel = UiFactory.createEmptyLabel();
        questionBox = new EmptyAwareComboBox(null, null, "<Keine weiteren Fragen zu bewerten>");
        // The renderer shortens the question text for the entries, and the listener shows the head
        // answer whenever the selection changes.
        questionBox.setTextFormatter(new QuestionRenderer(this));
        questionBox.addActionListener(new QuestionSelectionListener(this));
        idLabel = UiFactory.createEmptyLabel();
        AccessPanel answerBox = new AccessPanel("", false);
        answerArea = answerBox.createTextArea();
        // The captions name the Ctrl shortcuts that ShortcutKeyListener handles; the buttons and
        // the keys run the same steps.
        submitButton = new TooltipButton("eintragen (Strg-\u21b5)");
        submitButton.addActionListener(new SubmitScoreListener(this));
        skipButton = new TooltipButton("zur\u00fcckstellen (Strg-U)");
        skipButton.addActionListener(new SkipQuestionListener(this));
        totalPointsLabel = UiFactory.createLabel("");
        PointsInterval interval = Application.getExamDefinition().getPointsInterval();
        // Created with zero value and bounds; showCurrentAnswer() sets the real maximum and step
        // for each question.
        pointsField = new PointsInputField(this, 0.0, 0.0, 0.0, interval.seconds(), null);
        // Fixing both preferred and minimum size at 65 by 22 keeps the layout from shrinking the
        // spinner below that.
        Dimension minSize = new Dimension(65, 22);
        pointsField.spinner.setPreferredSize(minSize);
        pointsField.spinner.setMinimumSize(minSize);
        ShortcutKeyListener keyListener = new ShortcutKeyListener(this);
        ScrollableMigPanel innerPanel = new ScrollableMigPanel();
        // The ID row is only laid out when DialogUtils.isBusy() returns true; idLabel is filled in
        // either way.
        if (DialogUtils.isBusy()) {
            innerPanel.add(UiFactory.createPlainLabel(FormatHelper.wrapBold("ID")), new CC().spanX().split(2));
            innerPanel.add(idLabel);
        }
        innerPanel.add(UiFactory.createPlainLabel(FormatHelper.wrapBold("Frage")), new CC().spanX().split(2));
        innerPanel.add(questionBox);
        ScrollableMigPanel topRightBox = new ScrollableMigPanel(new LC().wrapAfter(2).alignX("right"));
        JScrollPane scrollPane = UiFactory.createScrollPane(questionLabel, 22, 31);
        scrollPane.setMaximumSize(new Dimension(999, 100));
        CC constraint = new CC();
        topRightBox.add(scrollPane, constraint.maxHeight("100px").maxWidth("500px").minWidth("500px").pushX());
        ScrollableMigPanel progressBox = new ScrollableMigPanel(new LC().wrapAfter(2));
        progressBox.setMaximumSize(new Dimension(300, 100));
        progressBox.setMaximumSize(new Dimension(300, 100));
        progressBox.setPreferredSize(new Dimension(300, 100));
        CC progressConstraints = new CC();
        progressBox.add(UiFactory.createPlainLabel("Fortschritt (gesamt):"), progressConstraints.gapTop("rel"));
        progressConstraints = new CC();
        progressBox.add(totalProgress, progressConstraints.width("150px"));
        progressBox.add(UiFactory.createPlainLabel("Fortschritt (diese Frage):"), new CC().gapTop("rel"));
        progressBox.add(questionProgress, new CC().width("150px"));
        topRightBox.add(progressBox);
        CC popupConstraints = new CC();
        innerPanel.add(topRightBox, popupConstraints.wrap().pushX().spanX(2));
        examineeLabel = UiFactory.createEmptyLabel();
        pdfLabel = UiFactory.createEmptyLabel();
        openFileButton = new TooltipButton("Datei \u00f6ffnen");
        openFileButton.addActionListener(new OpenPdfListener(this));
        examineeLabel.setText(DASH);
        pdfLabel.setText(DASH);
        ScrollableMigPanel sidePanel = new ScrollableMigPanel();
        sidePanel.add(UiFactory.createPlainLabel(FormatHelper.wrapBold("Pr\u00fcfling:")), new CC().wrap());
        sidePanel.add(examineeLabel, new CC().wrap());
        sidePanel.add(UiFactory.createPlainLabel(FormatHelper.wrapBold("PDF Datei:")), new CC().wrap());
        sidePanel.add(pdfLabel, new CC().wrap());
        sidePanel.add(openFileButton, new CC().wrap());
        innerPanel.add(UiFactory.createPlainLabel(FormatHelper.wrapBold("Antwort")), new CC().spanX().gapTop("unrel").wrap());
        // The answer area takes the growth weight so it stretches, while sidePanel stays fixed at
        // 150px.
        innerPanel.add(answerBox.createScrollArea(), new CC().grow(new float[]{100.0F, 50.0F}).push(Float.valueOf(100.0F), Float.valueOf(50.0F)).minHeight("50"));
        innerPanel.add(sidePanel, new CC().wrap().minWidth("150px").maxWidth("150px"));
        innerPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("klausresult.freetext.given.points")), new CC().spanX().split(4));
        innerPanel.add(pointsField.spinner);
        innerPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("klausresult.freetext.total.points")));
        innerPanel.add(totalPointsLabel);
        innerPanel.add(submitButton, new CC().spanX().split(2));
        innerPanel.add(skipButton);
        DialogUtils.addKeyListener2(innerPanel, keyListener);
        return innerPanel;
    }

    @Override
    public final void refresh() {
        // Only tells the current evaluation that it changed; the answer on screen is not reloaded
        // here.
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        evaluation.notifyChanged();
    }

    @Override
    public final void reset() {
        if (!isInitialized()) {
            init();
        }
        totalAnswers = ResultCalculator.countComments();
        answersByQuestion = ResultCalculator.getCommentsByQuestion();
        int leftovers = 0;
        answerCountByQuestion = new HashMap();
        // Each list must hold at least one answer, since its first element supplies the key; an
        // empty list would throw on get(0).
        for (List answers : (Collection<List>) answersByQuestion.values()) {
            leftovers += answers.size();
            answerCountByQuestion.put(((Comment) answers.get(0)).getQuestion(), answers.size());
        }
        // Answers outside every pending list count as done: 40 counted with lists of 10 and 15
        // leaves 25 pending, so doneAnswers is 15.
        doneAnswers = totalAnswers - leftovers;
        totalProgress.setMaximum(totalAnswers);
        totalProgress.setValue(doneAnswers);
        // Only questions with pending answers, ordered by QuestionOrderComparator against the
        // exam's question list.
        List questions = new ArrayList(answersByQuestion.keySet());
        List order = Application.getExamDefinition().getQuestions();
        Collections.sort(questions, new QuestionOrderComparator(this, order));
        questionBox.removeAllItems();
        questionBox.replaceItems(questions, false);
        if (questionBox.getItemCount() > 0) {
            // Cleared while selecting so QuestionSelectionListener returns early instead of
            // calling showCurrentAnswer(); with an empty box the flag keeps its old value.
            selectionEnabled = false;
            questionBox.setSelectedIndex(0);
            selectionEnabled = true;
        }
        super.reset();
    }

    /** The status panel below the view, refreshed after each scored answer. */
    public final DeferredPanel getStatusBar() {
        return getInfoPanel();
    }

    @Override
    public final String[] getStatusLines() {
        // Checks whether the exam has any free-text question; without one the tab reports that
        // instead of counting.
        boolean freetextQuestionsExist = false;
        Iterator it = Application.getExamDefinition().getQuestions().iterator();
        while (true) {
            if (it.hasNext()) {
                if (((Question3) it.next()).isFreeText()) {
                    freetextQuestionsExist = true;
                    break;
                }
            } else {
                break;
            }
        }
        if (!freetextQuestionsExist) {
            return new String[]{Messages.getDefaultMessage("klausgetresults.freetextscoring.noquestions")};
        }
        // Reads a fresh map from ResultCalculator rather than answersByQuestion, so the count does
        // not depend on reset() having run.
        Map commentsByQuestion = ResultCalculator.getCommentsByQuestion();
        int leftovers = 0;
        for (Question3 question : (Set<Question3>) commentsByQuestion.keySet()) {
            leftovers += ((LinkedList) commentsByQuestion.get(question)).size();
        }
        // E.g. lists of 3 and 0 give "3 zu bewerten"; all empty gives "keine zu bewerten".
        if (leftovers == 0) {
            return new String[]{"keine zu bewerten"};
        }
        return new String[]{leftovers + " zu bewerten"};
    }

    /**
     * Called after a scored answer is removed: when the selected question has no pending answers
     * left, the combo box is rebuilt from the questions that still have some and the first is
     * selected, so the next showCurrentAnswer() moves on to it; a non-empty list leaves the box
     * untouched.
     */
    final void refreshQuestionList() {
        pendingAnswers = (LinkedList) answersByQuestion.get(questionBox.getRealSelection());
        if (pendingAnswers.size() == 0) {
            // This list is not passed through QuestionOrderComparator, unlike the one built in
            // reset().
            List withAnswers = new ArrayList(answersByQuestion.keySet().size());
            for (Iterator it = answersByQuestion.keySet().iterator(); it.hasNext(); ) {
                Question3 question = (Question3) it.next();
                if (((LinkedList) answersByQuestion.get(question)).size() > 0) {
                    withAnswers.add(question);
                }
            }
            questionBox.replaceItems(withAnswers, false);
            questionBox.setSelectedIndex(0);
        }
        // With no question left, the display is cleared.
        if (questionBox.getItemCount() == 0) {
            clearDisplay();
            return;
        }
    }

    /**
     * Shows the head of the selected question's pending list and prepares the widgets for scoring
     * it; an absent or empty list clears the display instead.
     */
    final void showCurrentAnswer() {
        pendingAnswers = (LinkedList) answersByQuestion.get(questionBox.getRealSelection());
        if (this.pendingAnswers == null || this.pendingAnswers.size() == 0) {
            clearDisplay();
            return;
        }
        currentAnswer = (Comment) pendingAnswers.getFirst();
        // The answer on screen counts as in progress, so the bar shows one more than doneAnswers:
        // with 15 done of 40 the tooltip reads "16. von 40 Antworten".
        totalProgress.setValue(doneAnswers + 1);
        totalProgress.setToolTipText(doneAnswers + 1 + ". von " + totalAnswers + " Antworten");
        // Per-question progress: with 10 answers at reset() and 7 still pending, the bar stands at
        // 3 of 10; skipping keeps the list size, so the bar does not move.
        int total = (Integer) answerCountByQuestion.get(currentAnswer.getQuestion());
        int left = total - pendingAnswers.size();
        questionProgress.setMaximum(total);
        questionProgress.setValue(left);
        questionProgress.setToolTipText(left + ". von " + total + " Antworten");
        skipButton.setEnabled(true);
        submitButton.setEnabled(true);
        // Points start at zero, maximum zero and disabled; they are only enabled below when a task
        // exists and the question weight gives a positive maximum.
        pointsField.setValue((Object) Double.valueOf(0.0));
        pointsField.setMaximum2(0.0);
        pointsField.setEnabled(false);
        totalPointsLabel.setText(null);
        idLabel.setText(String.valueOf(currentAnswer.getId()));
        String questionText = ((Question3) questionBox.getRealSelection()).getQuestionText(Language.CANONICAL_LANGUAGE);
        questionLabel.setText(FormatHelper.wrapHtml(TextFormat.format(questionText)));
        String answerHtml = currentAnswer.getText();
        answerArea.setText(answerHtml);
        Course2 task = getCurrentTask();
        if (task != null) {
            // The question weight converted by PointsInterval.toSeconds becomes the spinner
            // maximum and the total shown beside it; the step comes from the question's own points
            // interval.
            double maxPoints = PointsInterval.toSeconds(((Question3) questionBox.getRealSelection()).getWeight());
            if (maxPoints > 0.0) {
                pointsField.setEnabled(true);
                pointsField.setMaximum2(maxPoints);
                pointsField.setStepSize(((Question3) questionBox.getRealSelection()).getPointsInterval().seconds());
            }
            totalPointsLabel.setText(NumberFormat.getInstance(Messages.getDefaultLocale()).format(maxPoints));
            // A stored score above zero is filled in, so rescoring starts from the earlier value;
            // zero leaves the field at 0.
            Integer currentScore = ResultCalculator.getPoints(task, (Question3) questionBox.getRealSelection());
            if (currentScore.intValue() > 0) {
                pointsField.setValue((Object) Double.valueOf(PointsInterval.toSeconds(currentScore)));
            }
            // Focus goes to the spinner's editor so the points can be typed straight away.
            pointsField.spinner.getEditor().getComponent(0).requestFocus();
            examineeLabel.setText(task.getLecturer().getDisplayName());
            // The PDF is only resolved when the task has exactly one scan file; its name is looked
            // up in the page's current import directory, and the open button is enabled only when
            // that file exists there.
            if (task.scanFiles.getFiles().size() == 1) {
                String file = ((ScanFile) task.scanFiles.getFiles().values().iterator().next()).fileName;
                pdfLabel.setText(file);
                File importDir = ((AlternateRecognizerTab) page).mainAction.getImportDir();
                pdfFile = new File(importDir, file);
                if (pdfFile.exists()) {
                    openFileButton.setEnabled(true);
                    openFileButton.setToolTipText("Versuche die Datei zu \u00f6ffnen.");
                } else {
                    openFileButton.setEnabled(false);
                    openFileButton.setToolTipText("Diese Datei ist im aktuellen Importverzeichnis nicht vorhanden.");
                }
            } else {
                pdfLabel.setText(DASH);
                openFileButton.setEnabled(false);
                openFileButton.setToolTipText("keine Datei zum \u00f6ffnen.");
            }
        } else {
            examineeLabel.setText(DASH);
            pdfLabel.setText(DASH);
        }
        AppContext.reloadCurrent();
    }

    /**
     * Disables scoring and blanks the question, answer, ID, points and progress displays when no
     * answer is pending.
     */
    private void clearDisplay() {
        skipButton.setEnabled(false);
        submitButton.setEnabled(false);
        pointsField.setValue((Object) Double.valueOf(0.0));
        pointsField.setMaximum2(0.0);
        pointsField.setEnabled(false);
        totalPointsLabel.setText(null);
        questionLabel.setText(null);
        idLabel.setText(null);
        answerArea.setText(null);
        totalProgress.setValue(0);
        totalProgress.setToolTipText(null);
        questionProgress.setValue(0);
        questionProgress.setToolTipText(null);
        pointsField.setIntValue(0);
    }
}
