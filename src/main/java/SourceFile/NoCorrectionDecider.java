/*
 * Correction decider that never asks for correction: free-text and number-recognition questions
 * get a null reason, and checkbox questions get an empty reason set.
 */
package SourceFile;

import de.talvano.zensus.paper.NeedsCorrectionReason;
import de.talvano.zensus.paper.RecoQuestionData;
import de.talvano.zensus.paper.decider.NeedsCorrectionDecider;

import java.util.Collections;
import java.util.Set;

final class NoCorrectionDecider extends NeedsCorrectionDecider
{

	@Override
	public final NeedsCorrectionDecider copy()
	{
		// The class has no state, so a copy is just a new instance.
		return new NoCorrectionDecider();
	}

	@Override
	public final NeedsCorrectionReason freeQNeedsCorrection(RecoQuestionData recoQuestionData)
	{
		return null;
	}

	@Override
	public final NeedsCorrectionReason numRecoQNeedsCorrection(RecoQuestionData recoQuestionData)
	{
		return null;
	}

	@Override
	public final Set<NeedsCorrectionReason> getCheckboxNeedsCorrectionReasons(RecoQuestionData recoQuestionData)
	{
		// Collections.emptySet is immutable, so callers cannot add reasons to the result.
		return Collections.emptySet();
	}
}
