/*
 * Reports a question for correction when no checkbox answer is marked, on top of every reason the
 * parent decider already gives.
 */
package de.talvano.zensus.paper.decider;

import SourceFile.CorrectionVerifying;
import SourceFile.Messages;

import de.talvano.zensus.paper.RecoQuestionData;

import java.util.List;
import java.util.Set;

public class AlsoWhenNonMarked extends KlausStandardNC {
    public AlsoWhenNonMarked(CorrectionVerifying correctionVerifyingStrategy) {
        super(correctionVerifyingStrategy);
    }

    public AlsoWhenNonMarked() {
    }

    @Override
    protected Set getCheckboxNeedsCorrectionReasons(RecoQuestionData questionData) {
        Set reasons = super.getCheckboxNeedsCorrectionReasons(questionData);
        List markedAnswers = questionData.getMarkedCheckboxAnswerIds();

        // Questions whose id matches "-4" under Messages.equalsCollated are skipped; otherwise an
        // empty marked list adds the multi- or single-select reason.
        if (!Messages.equalsCollated(questionData.getId(), "-4")) {
            if(markedAnswers.isEmpty()) {
                reasons.add(isMultiSel(questionData) ? NOTHING_MARKED_MULTSEL : NOTHING_MARKED_SINGSEL);
            }
        }

        return reasons;
    }

    @Override
    public NeedsCorrectionDecider copy() {
        // The copy keeps the correction verifying strategy.
        return new AlsoWhenNonMarked(correctionVerifyingStrategy);
    }
}
