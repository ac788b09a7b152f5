/*
 * Hooks page loading in the data cache so that each loaded page gets a correction decider from the
 * panel, unless it already has one.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;

final class CorrectionDeciderCache extends RecDataCache
{
  private RecoReviewPanel panel;

  CorrectionDeciderCache(RecoReviewPanel p_panel)
  {
    panel = p_panel;
  }

  @Override
  public final void onPageLoaded(AbstractRecognizedPage p_page)
  {
    if(p_page.getNeedsCorrectionDecider() == null)
    {
      p_page.setNeedsCorrectionDecider(panel.createCorrectionDecider());
    }
  }
}
