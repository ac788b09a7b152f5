/*
 * Recognition options page that turns correction off. It never flags anything for correction,
 * ignores any recognized page passed to it, and hands out an adaptive state decider built with
 * correction disabled.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoDataFetcher;
import de.talvano.zensus.paper.decider.AdaptiveRecoStateDecider;
import de.talvano.zensus.paper.decider.NeedsCorrectionDecider;
import de.talvano.zensus.paper.decider.RecoStateDecider;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class AdaptiveCorrectionPage extends RecoOptionsPanel
{

	static
	{
		Logger.getLogger(AdaptiveCorrectionPage.class);
	}

	protected AdaptiveCorrectionPage(final RecoDataFetcher recoDataFetcher)
	{
		super(recoDataFetcher, false);
	}

	@Override
	public final NeedsCorrectionDecider getNeedsCorrectionDecider()
	{
		// A new instance on each call; it reports no correction reason for any question type.
		return new NoCorrectionDecider();
	}

	@Override
	public final void applyRecognizedPage(@Nullable AbstractRecognizedPage pageDimensions)
	{
		// nothing to do
	}

	@Override
	public final RecoStateDecider getRecoStateDecider()
	{
		return new AdaptiveRecoStateDecider(false, CorrectionValue.VAL_CORR_DISABLE);
	}
}
