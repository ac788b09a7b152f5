/*
 * Checks that the marked positions of single- and multi-select questions are exactly the TRUE
 * positions in the question definition, on top of the base reasons. A marked neutral answer is
 * accepted only when it is the sole mark; otherwise the marked and expected sets must be equal.
 * For example, expected {0, 2} with marks {0} adds MARKS_AND_EXPECTED_MARKS_DIFFER_NO_NEUTRAL.
 * Other question types get only the base reasons.
 */
package de.talvano.zensus.paper.decider;

import SourceFile.CorrectionVerifying;
import SourceFile.IdLookup;
import SourceFile.Question3;
import SourceFile.TriState;

import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.paper.RecoQuestionData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Needs correction if believed marks do not match expected marks for M-Choice checkboxes (if not a number question)
 */
public class CheckMarksMatchExpected extends KlausStandardNC {

    public CheckMarksMatchExpected() {
    }

    /**
     * {@inheritDoc}
     */
    public CheckMarksMatchExpected(CorrectionVerifying correctionVerifying) {
        super(correctionVerifying);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Set getCheckboxNeedsCorrectionReasons(RecoQuestionData questionData) {

        Set reasons = super.getCheckboxNeedsCorrectionReasons(questionData);

        if (questionData.isNumberQuestion())
            return reasons;

        IdLookup questionIdConverter = getQuestionIdConverter(questionData);

        if (questionIdConverter == null) {
            reasons.add(PERMUTATION_NOT_SET);
            return reasons;
        }

        QuestionType type = questionData.getType();
        if ( type == QuestionType.SINGLE_SEL_QUESTION || type == QuestionType.MULTI_SEL_QUESTION ) {

            Question3 question = Question3.findById(questionIdConverter.resolveId(questionData.getId()));

            // Sets make the comparison independent of order and collapse repeated ids.
            Set markedAnswerPositions = new HashSet(questionData.getMarkedCheckboxAnswerIds());

            List answerObjects = question.getAnswerObjects();
            Set expectedAnswerPositions = new HashSet();
            Integer neutralAnswerPos = null;

            for ( int i=0; i < answerObjects.size(); i++ ) {

                Integer state = (Integer) answerObjects.get(i);
                TriState answerState = TriState.fromValue(state);
                if ( answerState == TriState.TRUE ) {
                    expectedAnswerPositions.add(i);
                }
                else if ( answerState == TriState.NEUTRAL ) {
                    // With several neutral answers, only the last one is treated as neutral.
                    neutralAnswerPos = i;
                }
            }
            //if a neutral is marked, all other answers should NOT be marked.
            if ( neutralAnswerPos != null && markedAnswerPositions.contains(neutralAnswerPos) ){
                // Once the neutral is marked, the expected positions are ignored; marks {1, 3}
                // with neutral 3 add the reason, marks {3} alone pass.
                if(markedAnswerPositions.size() != 1)
                    reasons.add(NeedsCorrectionDecider.NEUTRAL_AND_OTHER_ANSWER_CROSSED);
            }
            else if ( markedAnswerPositions.size() != expectedAnswerPositions.size() || !markedAnswerPositions.containsAll(expectedAnswerPositions) ) {
                // Equal sizes plus containsAll amount to set equality.
                reasons.add(MARKS_AND_EXPECTED_MARKS_DIFFER_NO_NEUTRAL);
            }
        }

        return reasons;
    }

    /**
     * {@inheritDoc}
     */
    public NeedsCorrectionDecider copy() {
        return new CheckMarksMatchExpected( correctionVerifyingStrategy );
    }

}
