/*
 * Keeps the panel's question index in step with its tabs: tab 0 selects question -8 unless the
 * index is -2 to -5 or -8; a later tab with such an index resets the corner tab and selects -1.
 */
package SourceFile;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RecoReviewTabChangeListener implements ChangeListener
{
  private RecoReviewPanel panel;

  RecoReviewTabChangeListener(RecoReviewPanel p_panel)
  {
    panel = p_panel;
  }

  @Override
  public final void stateChanged(ChangeEvent p_e)
  {
    if(!panel.initialized)
    {
      return;
    }

    // Clearing the flag makes any tab event fired meanwhile, such as by setSelectedIndex below,
    // return at the guard.
    panel.initialized = false;
    int l_index = panel.tabs.getSelectedIndex();

    if(l_index > 0)
    {
      if(panel.questionIndex == -2 || panel.questionIndex == -3 ||
          panel.questionIndex == -4 || panel.questionIndex == -5 ||
          panel.questionIndex == -8)
      {
        // reset corner
        panel.cornerTab.reset();
        panel.selectQuestion(-1, true);
        panel.showCurrentPage();
      }
    }
    else if(l_index == 0)
    {
      if(panel.questionIndex != -2 && panel.questionIndex != -3 &&
          panel.questionIndex != -4 && panel.questionIndex != -5 &&
          panel.questionIndex != -8)
      {
        panel.selectQuestion(-8, true);
        panel.showCurrentPage();
      }
    }

    panel.tabs.setSelectedIndex(l_index);
    panel.initialized = true;
  }
}
