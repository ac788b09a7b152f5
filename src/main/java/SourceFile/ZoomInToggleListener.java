/*
 * When zoom-in is switched on with no question selected and the current page has questions, this
 * selects the first question and redraws the page.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ZoomInToggleListener implements ItemListener
{
  private RecoReviewPanel panel;

  ZoomInToggleListener(RecoReviewPanel p_panel)
  {
    panel = p_panel;
  }

  @Override
  public final void itemStateChanged(ItemEvent p_e)
  {
    if(panel.zoomInToggle.isSelected() && panel.questionIndex == -1 && panel.currentPage != null && panel.currentPage.getQuestionCount() > 0)
    {
      panel.selectQuestion(0, true);
      panel.showCurrentPage();
    }
  }
}
