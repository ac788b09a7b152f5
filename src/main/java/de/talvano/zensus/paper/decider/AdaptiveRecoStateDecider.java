/*
 * Decides, per question of a scanned form, which checkboxes are MARKED, CORRECTED or EMPTY by
 * deriving limits from that question's own answers instead of one fixed cut-off, and marks text
 * fields from black-pixel counts. handleCheckboxAnswers resets each answer, sorts by blackness,
 * derives a grey limit from the sorted answers, cuts the list there, and then branches into
 * yes/no, K-prim or candidate handling. decideMarkedAnswers refines candidates by inner-white and
 * combined scores. Per-shape constants come from a static table keyed by OType, and checklistMode
 * swaps in the checklist limits for non-marked boxes.
 */
package de.talvano.zensus.paper.decider;

import SourceFile.AppFrames;
import SourceFile.CorrectionValue;
import SourceFile.DetailedException2;
import SourceFile.Questionnaire;

import de.talvano.common.pdf.PdfUtils.OType;
import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.paper.DoubleRectangle;
import de.talvano.zensus.paper.RecoAnswerData;
import de.talvano.zensus.paper.RecoPageData;
import de.talvano.zensus.paper.RecoQuestionData;
import de.talvano.zensus.paper.RecoState;
import de.talvano.zensus.paper.RecoStrategy.CorrectionMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This decider examines every group of checkboxes (cbq) and derives a fitting threshold
 * for this particular cbq on the fly.
 */
public class AdaptiveRecoStateDecider extends RecoStateDecider {
    // uses the checklist thresholds for non-marked checkboxes
    private boolean checklistMode = false;

    /**
     * Fixed per-shape limits on inner-white ratio and grey rating; instances are built only in the
     * static table below, and the checklist flag picks the checklist value in place of either
     * non-marked limit.
     */
    static class Thresholds {
        private double innerWhiteNonMarked;
        private double innerWhiteCorrected;
        private double innerWhiteMarked;
        private double innerWhiteNonMarkedChecklist;
        private double innerWhiteNonMarkedNonLinear;
        private double maxGreyNonMarked;

        private OType oType;

        public double getInnerWhiteCorrected() {
            return innerWhiteCorrected;
        }

        public double getInnerWhiteMarked() {
            return innerWhiteMarked;
        }

        public double getInnerWhiteNonMarked(boolean checklist) {
            return checklist ? innerWhiteNonMarkedChecklist : innerWhiteNonMarked;
        }

        /**
         * Used only when no answer passes the grey cut; with checklist on it returns the same
         * value as getInnerWhiteNonMarked(true).
         */
        public double getInnerWhiteNonMarkedNonLinear(boolean checklist) {
            return checklist ? innerWhiteNonMarkedChecklist : innerWhiteNonMarkedNonLinear;
        }

        public double getMaxGreyNonMarked() {
            return maxGreyNonMarked;
        }

        Thresholds(double innerWhiteNonMarked, double innerWhiteCorrected, double innerWhiteMarked,
                double innerWhiteNonMarkedChecklist, double innerWhiteNonMarkedNonLinear, double maxGreyNonMarked,
                OType oType) {
            this.innerWhiteNonMarked = innerWhiteNonMarked;
            this.innerWhiteCorrected = innerWhiteCorrected;
            this.innerWhiteMarked = innerWhiteMarked;
            this.innerWhiteNonMarkedChecklist = innerWhiteNonMarkedChecklist;
            this.innerWhiteNonMarkedNonLinear = innerWhiteNonMarkedNonLinear;
            this.maxGreyNonMarked = maxGreyNonMarked;
            this.oType = oType;
        }
    }
    
    /**
     * Double-brace initialisation fills an anonymous HashMap subclass; get returns null for any
     * shape other than CIRCLE, BIG_CIRCLE, RECTANGLE and PENTAGON.
     */
    private static final Map<OType, Thresholds> thresholdsByType = new HashMap<OType, Thresholds>() {{
        put(OType.CIRCLE, new Thresholds(0.15D, 0.0065D, 0.08D, 0.165D, 0.149D, 0.12D, OType.CIRCLE));
        put(OType.BIG_CIRCLE, new Thresholds(0.1857D, 0.0075D, 0.0924D, 0.165D, 0.1857D, 0.16D, OType.BIG_CIRCLE));
        put(OType.RECTANGLE, new Thresholds(0.205D, 0.0065D, 0.08D, 0.225D, 0.205D, 0.12D, OType.RECTANGLE));
        put(OType.PENTAGON, new Thresholds(0.14D, 0.0065D, 0.08D, 0.165D, 0.14D, 0.12D, OType.PENTAGON));
    }};
    
    private static final Logger logger = Logger.getLogger(AdaptiveRecoStateDecider.class);

    /**
     * Stores correctionMode directly; copy uses this constructor so a copy keeps both settings.
     */
    public AdaptiveRecoStateDecider(boolean checklistMode, CorrectionMode correctionMode) {
        this.checklistMode = checklistMode;
        this.correctionMode = correctionMode;
    }

    /**
     * Converts the CorrectionValue through the inherited setCorrectionMode instead of storing it
     * directly.
     */
    public AdaptiveRecoStateDecider(boolean checklistMode, CorrectionValue correctionHandling) {
        this.checklistMode = checklistMode;
        setCorrectionMode(correctionHandling);
    }

    /**
     * Leaves checklistMode false and correctionMode at whatever the base class holds.
     */
    public AdaptiveRecoStateDecider() {
    }

    @Override
    public RecoStateDecider copy() {
        // The copy carries over checklistMode and correctionMode through the first constructor.
        return new AdaptiveRecoStateDecider(checklistMode, correctionMode);
    }

    @Override
    protected void checkCanHandle(RecoPageData recoPageData) throws DetailedException2 {
        // Only when the unit-test flag is off and the application is database-backed must the page
        // id name an existing questionnaire; otherwise every page passes, and the exception names
        // the image file of the rejected sheet.
        if (!isNotDbBackedBecauseOfUnittest) {
            if (Initializer.getInstance().isDbBacked()) {
                if (!Questionnaire.exists(recoPageData.getId())) {
                    throw new DetailedException2("Bogen-ID ungültig: " + recoPageData.getImageFileName());
                }
            }
        }
    }

    @Override
    protected void handleCheckboxAnswers(RecoQuestionData recoQuestionData) {
        // prepare vars
        int i = 0;
        // Every answer is reset to a null checkbox state and UNDECIDED so results of an earlier
        // pass cannot leak in; the last loop of this method relies on UNDECIDED meaning no branch
        // decided the answer.
        RecoAnswerData[] answers = new RecoAnswerData[recoQuestionData.getAnswerIds().size()];
        double cbArea = 0;
        for (Integer answerId : recoQuestionData.getAnswerIds()) {
            answers[i] = recoQuestionData.getAnswer(answerId);
            answers[i].setCheckboxState(null);
            answers[i].setRecognizedCheckboxState(RecoState.UNDECIDED);
            // The area is taken from the first answer whose checkbox has a non-zero area, so all
            // boxes of a question are treated as the same size; only YesNoSolver uses it.
            if (cbArea == 0) {
                DoubleRectangle cbRect = recoQuestionData.getAnswer(answerId).getCheckboxArea();
                cbArea = cbRect.getWidth() * cbRect.getHeight();
            }
            i++;
        }

        // The blackness order is what the cut below depends on: every answer before the first grey
        // rating above the limit is treated as empty. The thresholds come from the shape type of
        // getAnswer(0).
        Arrays.sort(answers, RecoAnswerData.COMPARE_BY_BLACKNESS);
        Thresholds thresholds = thresholdsByType.get(recoQuestionData.getAnswer(0).getOType());

        double maxGreyNonMarked = 0D;
        // The grey limit is 1.38 times the grey rating of the first answer that is not plainly
        // blank, blank meaning no inner white components and grey below the shape's
        // maxGreyNonMarked. Example: CIRCLE limit 0.12, first such answer grey 0.2, giving 0.276.
        // If every answer is blank the limit stays 0.
        for (RecoAnswerData answer : answers) {
            if (!(answer.getInnerWhiteCompCount() == 0 && answer.getGrayRating() < thresholds.getMaxGreyNonMarked())) {
                maxGreyNonMarked = answer.getGrayRating() * 1.38D;
                break;
            }
        }

        // find the first border in the checkbox array, in which we can
        // "safely" assume
        // that the answer to the right of that border is correct
        int cut = -1;
        // cut becomes the first index whose grey exceeds the limit and each answer before it is
        // set EMPTY; if none exceeds it, cut stays -1 with every answer EMPTY until the last
        // branch re-examines them.
        for(int j = 0; j < answers.length; j++) {
            if(answers[j].getGrayRating() > maxGreyNonMarked) {
                cut = j;
                break;
            }
            answers[j].setRecognizedCheckboxState(RecoState.EMPTY); // all that is never marked
        }

        boolean multiple = recoQuestionData.getType() == QuestionType.MULTI_SEL_QUESTION ||
                recoQuestionData.getType() == QuestionType.K_PRIM;
        boolean kPrim = recoQuestionData.getType() == QuestionType.K_PRIM;
        // A two-answer single-select question goes to YesNoSolver, which decides both answers
        // itself regardless of cut.
        if(answers.length == 2 && !multiple) { // yes-no question
            YesNoSolver yesNoSolver = new YesNoSolver(answers[0], answers[1], cbArea, correctionMode);
            yesNoSolver.findMarked();
        } else if (kPrim) {
            // answers are solved pairwise in answer id order
            Arrays.sort(answers, RecoAnswerData.COMPARE_BY_ANSWERID);
            // Pairs (0,1), (2,3) and so on in answer id order, so K-prim questions are expected to
            // have an even number of answers.
            for(int j = 0; j < answers.length; j += 2) {
                YesNoSolver yesNoSolver = new YesNoSolver(answers[j], answers[j + 1], cbArea, correctionMode);
                yesNoSolver.findMarked();
            }
        } else if(cut != -1) { // there could be some marked checkboxes
            // Only the last sorted answer exceeds the grey limit.
            if(cut == answers.length - 1) { // only corrected box
                // Very little inner white with grey above 0.36 counts as a corrected box; for
                // CIRCLE the inner-white limit is 2 × 0.0065 = 0.013.
                if(answers[cut].getInnerWhite() < thresholds.getInnerWhiteCorrected() * 2 && answers[cut].getGrayRating() > 0.36D) {
                    answers[cut].setRecognizedCheckboxState(RecoState.CORRECTED);
                    // go after corrected...
                    double thisInnerWhiteNonMarked = thresholds.getInnerWhiteNonMarked(isChecklistMode());
                    // Marked boxes before the corrected one are only looked for when the answer
                    // directly before it has inner white below the non-marked limit.
                    if(answers[cut - 1].getInnerWhite() < thisInnerWhiteNonMarked) {
                        List<RecoAnswerData> markedCandidates =
                                new ArrayList<RecoAnswerData>(cut - 1);

                        for(int j = 0; j < cut; j++) {
                            markedCandidates.add(answers[j]);
                        }

                        // With a single candidate there is nothing to compare against, so the
                        // non-marked limit decides it directly.
                        if(markedCandidates.size() > 1) {
                            decideMarkedAnswers(markedCandidates, thresholds);
                        } else {
                            double innerWhiteMarkedThreshold =
                                    thresholds.getInnerWhiteNonMarked(isChecklistMode());
                            if(answers[0].getInnerWhite() < innerWhiteMarkedThreshold) {
                                answers[0].setRecognizedCheckboxState(RecoState.MARKED);
                            } else {
                                answers[0].setRecognizedCheckboxState(RecoState.EMPTY);
                            }
                        }
                    }
                } else {
                    double innerWhiteNonMarked = thresholds.getInnerWhiteNonMarked(isChecklistMode());
                    // Single-select questions take this box as MARKED unconditionally;
                    // multi-select ones also need inner white below the limit, e.g. 0.15 for
                    // CIRCLE or 0.165 in checklist mode.
                    if(!multiple || answers[cut].getInnerWhite() < innerWhiteNonMarked) {
                        answers[cut].setRecognizedCheckboxState(RecoState.MARKED);
                    } else {
                        answers[cut].setRecognizedCheckboxState(RecoState.EMPTY); // last one is empty in multisel questions...
                    }
                }
            } else { // exactly one or more marked and possibly corrected
                // Several answers exceed the grey limit: those with inner white below the limit or
                // more than one inner white component become candidates, the rest EMPTY.
                List<RecoAnswerData> markedCandidates = new ArrayList<RecoAnswerData>(answers.length - cut);
                for(int j = cut; j < answers.length; j++) {
                    RecoAnswerData answer = answers[j];
                    double innerWhiteNonMarked = thresholds.getInnerWhiteNonMarked(isChecklistMode());
                    if(answer.getInnerWhite() < innerWhiteNonMarked || answer.getInnerWhiteCompCount() > 1) {
                        markedCandidates.add(answer);
                    } else {
                        answer.setRecognizedCheckboxState(RecoState.EMPTY);
                    }
                }

                // If decideMarkedAnswers leaves no answer MARKED, everything above the cut was a
                // correction, so the answers below the cut, until now EMPTY, are searched again
                // with the same candidate test.
                if(!markedCandidates.isEmpty()) {
                    decideMarkedAnswers(markedCandidates, thresholds);
                    boolean anyMarkedFound = false;
                    for(RecoAnswerData answer : answers) {
                        if(answer.getRecognizedCheckboxState() == RecoState.MARKED) {
                            anyMarkedFound = true;
                            break;
                        }
                    }

                    if(!anyMarkedFound) { // we found all corrected marks! Now go after marks!
                        markedCandidates.clear();

                        for(int j = 0; j < cut; j++) {
                            double innerWhiteNonMarked = thresholds.getInnerWhiteNonMarked(isChecklistMode());
                            if(answers[j].getInnerWhite() < innerWhiteNonMarked || answers[j].getInnerWhiteCompCount() > 1) {
                                markedCandidates.add(answers[j]);
                            }
                        }

                        // An empty candidate list is harmless here, since decideMarkedAnswers then
                        // changes nothing.
                        decideMarkedAnswers(markedCandidates, thresholds);
                    }
                }
            }
        } else { // no corrected found
            // No answer exceeded the grey limit: each is re-tested with the blank test and the
            // non-linear limit; a lone surviving candidate is MARKED without comparison, and none
            // leaves all EMPTY.
            List<RecoAnswerData> markedCandidates = new ArrayList<RecoAnswerData>(answers.length);
            for(RecoAnswerData answer : answers) {
                double innerWhiteNonMarked = thresholds.getInnerWhiteNonMarkedNonLinear(isChecklistMode());

                if((answer.getInnerWhiteCompCount() == 0 && answer.getGrayRating() < thresholds.getMaxGreyNonMarked()) ||
                        !(answer.getInnerWhite() < innerWhiteNonMarked || answer.getInnerWhiteCompCount() > 1)) {
                    answer.setRecognizedCheckboxState(RecoState.EMPTY); // cannot be marked
                } else {
                    markedCandidates.add(answer);
                }
            }

            if(markedCandidates.size() > 1) {
                decideMarkedAnswers(markedCandidates, thresholds);
            } else {
                for(RecoAnswerData markedCandidate : markedCandidates) {
                    markedCandidate.setRecognizedCheckboxState(RecoState.MARKED);
                }
            }
        }

        // Logs the question id, the sorted answers, the cut and each answer's decided state.
        if(logger.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("q");
            sb.append(recoQuestionData.getId());
            sb.append(": ");
            sb.append(Arrays.toString(answers));
            sb.append("; cut1 = ");
            sb.append(cut);
            sb.append("; marked = ");
            for(RecoAnswerData answer : answers) {
                sb.append(answer.getId());
                sb.append("->");
                sb.append(answer.getRecognizedCheckboxState());
                sb.append(", ");
            }
            logger.debug(sb);
        }

        // Ensures no answer leaves this method UNDECIDED, for instance when a branch sets no state
        // for it, logging each such case as a warning.
        for(RecoAnswerData answer : answers) {
            if(answer.getRecognizedCheckboxState() == RecoState.UNDECIDED) {
                logger.warn("Error in adaptive decider: did not decide anything for question " + recoQuestionData.getId() + " / answer " + answer.getId() + "; setting it to EMPTY");
                answer.setRecognizedCheckboxState(RecoState.EMPTY); // just default to empty...
            }
        }
    }

    /**
     * Splits candidates into CORRECTED and MARKED in place, reordering and shortening the caller's
     * list. Leading candidates in inner-white order below innerWhiteCorrected become CORRECTED and
     * are dropped; the rest are sorted by combined score, set CORRECTED by default, and those
     * before the first score above 2.5 times the first one become MARKED. Later ones become MARKED
     * only if their inner white exceeds innerWhiteMarked. If every candidate is below
     * innerWhiteCorrected, all stay CORRECTED.
     */
    private void decideMarkedAnswers(List<RecoAnswerData> markedCandidates, Thresholds thresholds) {
        Collections.sort(markedCandidates, RecoAnswerData.COMPARE_BY_INNER_WHITE_RATIO);
        AppFrames.logList(markedCandidates, logger, "phase2");
        int firstNonCorrectedIndex = 0;
        for(; firstNonCorrectedIndex < markedCandidates.size(); firstNonCorrectedIndex++) {
            if(markedCandidates.get(firstNonCorrectedIndex).getInnerWhite() < thresholds.getInnerWhiteCorrected()) {
                markedCandidates.get(firstNonCorrectedIndex).setRecognizedCheckboxState(RecoState.CORRECTED);
            } else {
                break;
            }
        }

        if(firstNonCorrectedIndex < markedCandidates.size() &&
                markedCandidates.get(firstNonCorrectedIndex).getInnerWhite() >= thresholds.getInnerWhiteCorrected()) {
            // Removing from the front drops exactly the leading CORRECTED entries; they keep their
            // state but leave the list.
            for(int i = 0; i < firstNonCorrectedIndex; i++) {
                markedCandidates.remove(0);
            }

            List<RecoAnswerData> remainingCandidates = markedCandidates;
            Collections.sort(remainingCandidates, RecoAnswerData.COMPARE_BY_COMBINED);
            AppFrames.logList(remainingCandidates, logger, "phase3");
            // all of these are correctedones!
            for(RecoAnswerData remainingCandidate : remainingCandidates) {
                remainingCandidate.setRecognizedCheckboxState(RecoState.CORRECTED);
            }

            // now split up into marked candidates
            int markedSplitIndex = -1;
            final double multFactorForPhase4 = 2.5D;
            // Example: first combined 0.1 gives 0.25; scores 0.1, 0.2, 0.4 split at index 2, so
            // the first two are MARKED and the third only if its inner white exceeds 0.08 for
            // CIRCLE. With non-negative scores index 0 never exceeds its own 2.5-fold, so it is
            // always MARKED.
            double nextMarked = remainingCandidates.get(0).getCombined() * multFactorForPhase4;
            for(int i = 0; i < remainingCandidates.size(); i++) {
                if(remainingCandidates.get(i).getCombined() > nextMarked) {
                    markedSplitIndex = i;
                    break;
                }
            }

            if(markedSplitIndex == -1) { // split not found! all marked!
                for(RecoAnswerData remainingCandidate : remainingCandidates) {
                    remainingCandidate.setRecognizedCheckboxState(RecoState.MARKED);
                }
            } else {
                for(int i = 0; i < markedSplitIndex; i++) {
                    remainingCandidates.get(i).setRecognizedCheckboxState(RecoState.MARKED);
                }

                for(int i = markedSplitIndex; i < remainingCandidates.size(); i++) {
                    if(remainingCandidates.get(i).getInnerWhite() > thresholds.getInnerWhiteMarked()) {
                        remainingCandidates.get(i).setRecognizedCheckboxState(RecoState.MARKED);
                    }
                }
            }
        }
    }

    @Override
    protected void handleTextFieldAnswers(RecoQuestionData recoQuestionData) {
        // Each text field is MARKED when the global always-marked switch is on, otherwise when its
        // black-pixel count reaches the threshold, e.g. threshold 50 with 60 pixels; a count of -1
        // is never MARKED, whatever the threshold.
        for (Integer answerId : recoQuestionData.getAnswerIds()) {
            RecoAnswerData answer = recoQuestionData.getAnswer(answerId);

            if (Initializer.isTextFieldsAlwaysMarked()) {
                answer.setRecognizedTextFieldState(RecoState.MARKED);
            } else {
                int blackPixelsMarkThreshold = answer.getBlackPixelsMarkThreshold();
                int blackPixelsInTextField = answer.getBlackPixelsInTextField();

                if (blackPixelsMarkThreshold <= blackPixelsInTextField && blackPixelsInTextField != -1) {
                    answer.setRecognizedTextFieldState(RecoState.MARKED);
                } else {
                    answer.setRecognizedTextFieldState(RecoState.EMPTY);
                }
            }
        }
    }

    public boolean isChecklistMode() {
        return checklistMode;
    }

    public void setChecklistMode(boolean checklistMode) {
        this.checklistMode = checklistMode;
    }

    @Override
    public String toString() {
        return "Adaptive";
    }
}
