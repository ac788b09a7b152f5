/*
 * Moves to the next question when navigation is allowed. With no question selected (a negative
 * index such as -1) it starts at question 0.
 */
package SourceFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NextQuestionAction extends AbstractAction
{
  private RecoReviewPanel panel;

  NextQuestionAction(RecoReviewPanel p_panel)
  {
    panel = p_panel;
  }

  @Override
  public final void actionPerformed(ActionEvent p_e)
  {
    if(panel.isNavigationAllowed())
    {
      int l_nextIndex = panel.questionIndex < 0 ? 0 : panel.questionIndex + 1;
      panel.selectQuestion(l_nextIndex, true);
    }
  }
}
