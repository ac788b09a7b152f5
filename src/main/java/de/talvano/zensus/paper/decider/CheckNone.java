/*
 * Keeps the base needs-correction reasons but drops both single-selection reasons for every
 * question type except MATRIKEL, so only registration number questions are still flagged for
 * several marks or for a corrected-only answer.
 */
package de.talvano.zensus.paper.decider;

import SourceFile.CorrectionVerifying;

import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.paper.RecoQuestionData;

import java.util.Set;

/**
 * Disables the single selection needsCorrection checks for all questions except registration number questions.
 */
public class CheckNone extends KlausStandardNC {

    public CheckNone() {
    }

    public CheckNone(CorrectionVerifying correctionVerifying) {
        super(correctionVerifying);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Set getCheckboxNeedsCorrectionReasons(RecoQuestionData questionData) {
        Set reasons = super.getCheckboxNeedsCorrectionReasons(questionData);

        if(questionData.getType() != QuestionType.MATRIKEL){
            reasons.remove(SINGLE_SEL_TWO_OR_MORE_MARKED);
            reasons.remove(SINGLE_SEL_NO_CROSSED_ONE_CORRECTED);
        }
        
        return reasons;
    }

    /**
     * {@inheritDoc}
     */
    public NeedsCorrectionDecider copy() {
        // The copy keeps the same verifying strategy.
        return new CheckNone(correctionVerifyingStrategy);
    }


}
