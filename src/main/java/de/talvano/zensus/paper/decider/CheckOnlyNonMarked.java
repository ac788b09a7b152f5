/*
 * Like the variant that drops both single-selection reasons for non-MATRIKEL questions, but then
 * adds a nothing-marked reason when such a question has no marks. MATRIKEL questions keep all base
 * reasons and get no extra check. The added reason depends on whether the question is
 * multi-select, and the question id "-4" is exempt.
 */
package de.talvano.zensus.paper.decider;

import SourceFile.CorrectionVerifying;
import SourceFile.Messages;

import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.paper.RecoQuestionData;

import java.util.List;
import java.util.Set;

/**
 * Disables the single selection needsCorrection checks for all questions except registration number questions,
 * and only demands a correction if nothing is marked.
 */
public class CheckOnlyNonMarked extends KlausStandardNC {

    public CheckOnlyNonMarked() {
    }

    /**
     * {@inheritDoc}
     */
    public CheckOnlyNonMarked(CorrectionVerifying correctionVerifying) {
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

            List markedCheckboxAnswerIds = questionData.getMarkedCheckboxAnswerIds();
            // The id is compared by collation rather than with String.equals; only the question
            // matching "-4" skips the empty check.
            if (!Messages.equalsCollated(questionData.getId(), "-4"))
                if (markedCheckboxAnswerIds.isEmpty())
                    reasons.add(isMultiSel(questionData) ? NOTHING_MARKED_MULTSEL : NOTHING_MARKED_SINGSEL);
        }
        return reasons;
    }

    /**
     * {@inheritDoc}
     */
    public NeedsCorrectionDecider copy() {
        // The copy keeps the same verifying strategy.
        return new CheckOnlyNonMarked(correctionVerifyingStrategy);
    }

}
