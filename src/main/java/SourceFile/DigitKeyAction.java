/*
 * DigitKeyAction turns a key press on the review panel into an answer for the current question. A
 * null keyValue comes from the one-argument constructor used for Enter. When a digit is selected
 * on a recognized page, the key writes an override value for that digit and advances to the next
 * one. Otherwise the key is mapped to an answer index or number value and passed to setAnswer or
 * clearAnswer. Nothing happens unless a file and question are selected, the page has no page-level
 * correction reason, it has an image, and the question is not a numeric matrix.
 */
package SourceFile;

import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.paper.RecoAnswerData;
import de.talvano.zensus.paper.RecoQuestionData;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.jetbrains.annotations.NotNull;

public final class DigitKeyAction extends AbstractAction {
    /**
     * Null only when built by the one-argument constructor; otherwise the pressed key's value.
     */
    private Integer keyValue;
    private Boolean flag;
    private RecoReviewPanel panel;

    DigitKeyAction(RecoReviewPanel recoReviewPanel, @NotNull Integer keyValue) {
        this.panel = recoReviewPanel;
        this.keyValue = keyValue;
        this.flag = null;
    }

    protected DigitKeyAction(RecoReviewPanel parent) {
        this.panel = parent;
        this.keyValue = null;
        this.flag = null;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        if (panel.fileIndex != -1 && panel.questionIndex != -1) {
            if (panel.currentPage.getPageNeedsCorrectionReason() != null) {
                return;
            }

            if (panel.currentPage.getImageTL() == null) {
                return;
            }

            String currentQuestion = panel.currentPage.getQuestionIdAt(panel.questionIndex);

            if (panel.currentPage.getQuestion(currentQuestion).getType() == QuestionType.NUM_MATRIX_QUESTION) {
                return;
            }

            // The digit path is taken when a digit is selected and the key is null or anything
            // other than 97, 98 or 99; those three fall through to the checks below.
            if (panel.selectedDigit != null
                    && (keyValue == null || (keyValue != 99
                    && keyValue != 98 && keyValue != 97))) {
                if (panel.currentPage.isRecoPageData()) {
                    RecoQuestionData recoQustionData = panel.currentPage.getQuestion(currentQuestion);

                    Integer heuristicAnswer;
                    // For example, key 3 gives 3, key 10 gives 0, key 42 stays 42, and null writes
                    // a null override.
                    if (keyValue == null) {
                        heuristicAnswer = null;
                    } else if (keyValue <= 10) {
                        heuristicAnswer = keyValue % 10;
                    } else {
                        heuristicAnswer = keyValue;
                    }

                    RecoAnswerData old = recoQustionData.getAnswer(panel.selectedDigit);
                    panel.currentPage.getRecoPageData().setOverrideValue(recoQustionData, old, heuristicAnswer);

                    panel.selectedDigit++;
                    // Once the last checkbox digit is passed, the digit selection is cleared; otherwise the next
                    // digit is selected.
                    if (panel.selectedDigit > panel.currentPage.countCheckboxAnswers(currentQuestion)) {
                        panel.clearAnswer(true);
                    } else {
                        panel.setAnswer(currentQuestion, panel.selectedDigit, true);
                    }
                }

                // Returns even when the page is not recognition data, so the key is consumed
                // without any change.
                return;
            }

            // Keys above 10 other than 97, 98 and 99 are ignored outside the digit path.
            if (keyValue != null && keyValue > 10 && keyValue != 97 && keyValue != 99 && keyValue != 98) {
                return;
            }

            final boolean isNumberQuestion = panel.currentPage.getQuestionType(currentQuestion) == QuestionType.NUM_RECO_QUESTION;
            Integer answerIndex = 0;
            if (keyValue == null) {
                panel.setAnswer(currentQuestion, null, true);
            } else if (isNumberQuestion && keyValue == 10
                    && panel.currentPage.isRecoPageData()
                    && panel.currentPage.getRecoPageData().onlyInvalidMarkedDigits(panel.currentPage.getQuestion(currentQuestion))) {
                panel.setAnswer(currentQuestion, null, true);
            } else if (isNumberQuestion) {
                // Key 10 becomes 0 and key 7 stays 7. If setNextOverrideValue returns true, the
                // selection is cleared; otherwise the value is selected.
                final int value = keyValue % 10;
                if (panel.setNextOverrideValue(currentQuestion, Integer.valueOf(value))) {
                    panel.clearAnswer(true);
                } else {
                    panel.setAnswer(currentQuestion, Integer.valueOf(value), true);
                }
            } else {
                if (panel.currentPage.getQuestionType(currentQuestion) == QuestionType.FREETEXT_QUESTION) {
                    // Key 97 opens the free-text editor only when
                    // Initializer.isKlausDistribution() is false; otherwise the index is keyValue
                    // % 10.
                    if (keyValue != 97 || Initializer.isKlausDistribution()) {
                        answerIndex = keyValue % 10;
                    } else {
                        panel.editFreetext(currentQuestion);
                        return;
                    }
                } else {
                    if (panel.currentPage.getQuestion(currentQuestion).isNumberQuestion()) {
                        // If the part of the question id after the first colon collates equal to
                        // "0", the index is -2; otherwise it is keyValue % 10.
                        answerIndex = Messages.equalsCollated(currentQuestion.split(":")[1], "0") ? -2 : keyValue % 10;
                    } else {
                        boolean isMultiLine = panel.currentPage.getTextFieldArea(currentQuestion, -2) != null;
                        boolean hasChk = panel.currentPage.getTextFieldArea(currentQuestion, -3) != null;
                        int numChks = panel.currentPage.countCheckboxAnswers(currentQuestion);
                        // With five checkbox answers, a multi-line area and a checkbox area, key 5
                        // or 99 gives -3 and key 4 or 98 gives -2. With only the multi-line area,
                        // key 5 or 98 gives -2. With only the checkbox area, key 5 or 99 gives -3.
                        // Other keys keep the preference-based index.
                        answerIndex = AppPreferences.getBoolean("reco.mc.start.with.0") ? keyValue % 10 : keyValue - 1;

                        if (isMultiLine && hasChk) {
                            if (keyValue == numChks || keyValue == 99) {
                                answerIndex = -3;
                            } else if (keyValue == numChks - 1 || keyValue == 98) {
                                answerIndex = -2;
                            }
                        } else if (isMultiLine && (keyValue == numChks || keyValue == 98)) {
                            answerIndex = -2;
                        } else {
                            if (hasChk && (keyValue == numChks || keyValue == 99)) {
                                answerIndex = -3;
                            }
                        }
                    }
                }

                // Indices at or above the checkbox count are dropped; for example, key 9 on a
                // five-box question gives 8 and changes nothing. Negative indices always pass this
                // check.
                if (answerIndex < panel.currentPage.countCheckboxAnswers(currentQuestion)) {
                    panel.setAnswer(currentQuestion, answerIndex, true);
                }
            }
        }
    }

    /**
     * The byte argument is ignored; the call delegates to the two-argument constructor.
     */
    DigitKeyAction(RecoReviewPanel recoPanel, Integer keyValue, byte b) {
        this(recoPanel, keyValue);
    }
}
