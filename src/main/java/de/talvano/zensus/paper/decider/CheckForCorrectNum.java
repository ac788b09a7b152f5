/*
 * Adds count checks to the base needs-correction reasons. Number questions return only the base
 * reasons, and a missing id converter adds PERMUTATION_NOT_SET. For multi-select KPrim questions,
 * each pair of answer positions needs at least one mark; other multi-select questions compare the
 * number of TRUE answers in the question definition with the number of marks, not counting marked
 * neutral positions. Single-select questions are flagged when nothing or more than one box is
 * marked.
 */
package de.talvano.zensus.paper.decider;

import SourceFile.CorrectionVerifying;
import SourceFile.IdLookup;
import SourceFile.Question3;
import SourceFile.TriState;

import de.talvano.common.Language;
import de.talvano.zensus.paper.RecoQuestionData;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Needs correction if
 * <ul>
 *   <li>single choice question and not exactly one crossed
 *   <li>mult choice question and not exactly <i>n</i> crossed with n = number of true states
 * </ul>
 */
public class CheckForCorrectNum extends KlausStandardNC {

    public CheckForCorrectNum() {
    }

    /**
     * {@inheritDoc}
     */
    public CheckForCorrectNum(CorrectionVerifying correctionVerifying) {
        super(correctionVerifying);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Set
    getCheckboxNeedsCorrectionReasons(RecoQuestionData questionData) {

        // The base reasons are extended in place and returned.
        Set reasons = super.getCheckboxNeedsCorrectionReasons(questionData);

        if (questionData.isNumberQuestion())
            return reasons;

        IdLookup questionIdConverter = getQuestionIdConverter(questionData);

        if (questionIdConverter == null) {
            reasons.add(PERMUTATION_NOT_SET);
            return reasons;
        }

        List markedCheckboxAnswerIds = questionData.getMarkedCheckboxAnswerIds();

        if ( isMultiSel(questionData) ) {

            Question3 question = Question3.findById(questionIdConverter.resolveId(questionData.getId()));
            List answerObjects = question.getAnswerObjects();
            if ( question.isKPrim() ) {
                // Positions are checked in pairs (0,1), (2,3) and so on; with four answers, no
                // mark on 2 or 3 adds K_PRIM_NONE_SELECTED and returns at once, so only the first
                // empty pair is reported.
                for ( int i=0; i < answerObjects.size(); i = i + 2 ) {
                	if ( !markedCheckboxAnswerIds.contains(i) && !markedCheckboxAnswerIds.contains(i+1) ) {
                		reasons.add(K_PRIM_NONE_SELECTED);
                		return reasons;
                	}
                }
            } else {

	            int checkedTrueAnswers = 0, checkedNeutralAnswers = 0;
	            List answList = question.getAnswerList(Language.getDefaultLanguage());
	            List crossedTrueAnswers = new LinkedList();
	            Integer neutralAnswerPos = null;
	
	            for ( int i=0; i < answerObjects.size(); i++ ) {
	
	                // Answer objects hold Integer states decoded through TriState; each TRUE
	                // position raises the expected count and adds its default-language answer text
	                // to the reason's data.
	                Integer state = (Integer) answerObjects.get(i);
	                TriState answerState = TriState.fromValue(state);
	                if ( answerState == TriState.TRUE ) {
	                    checkedTrueAnswers++;
	                    crossedTrueAnswers.add(answList.get(i));
	                }
	                else if ( answerState == TriState.NEUTRAL ) {
	                    // A neutral position counts only when marked, and neutralAnswerPos keeps
	                    // the last neutral position seen.
	                    if ( markedCheckboxAnswerIds.contains(i) )
	                        checkedNeutralAnswers++;
	                    neutralAnswerPos = i;
	                }
	            }
	
	            int correctNumExp = checkedTrueAnswers;
	            int correctNumActual = markedCheckboxAnswerIds.size();
	
	            // A marked neutral answer is not counted. For example, two true answers with marks
	            // at 1, 3 and neutral 4 gives 3 − 1 = 2, which matches. Every marked neutral
	            // position is discounted.
	            if ( checkedNeutralAnswers>0 && neutralAnswerPos != null )
		            correctNumActual -= checkedNeutralAnswers;
		        // The reason carries the TRUE answers, the expected count and the adjusted marked
		        // count.
		        if ( ( correctNumExp != correctNumActual ) ) {
                    reasons.add(new IncorrectNumRecognized(crossedTrueAnswers, correctNumExp, correctNumActual));
		        }
            }
        }else if (markedCheckboxAnswerIds.isEmpty()) {
            reasons.add(NOTHING_MARKED_SINGSEL);
        }
        else if(markedCheckboxAnswerIds.size() > 1){
            reasons.add(SINGLE_SEL_TWO_OR_MORE_MARKED);
        }

        return reasons;
    }

    /**
     * {@inheritDoc}
     */
    public NeedsCorrectionDecider copy() {
        // Only the verifying strategy is carried into the copy.
        return new CheckForCorrectNum( correctionVerifyingStrategy );
    }
}
