/*
 * Passes the question list's selected index straight to the panel and redraws. An empty selection
 * gives -1, which is passed on unchanged.
 */
package SourceFile;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class QuestionListSelectionListener implements ListSelectionListener
{
  private RecoReviewPanel panel;

  QuestionListSelectionListener(RecoReviewPanel p_panel)
  {
    panel = p_panel;
  }

  @Override
  public final void valueChanged(ListSelectionEvent p_e)
  {
    int l_selectedQuestionIndex = panel.questionList.getSelectedIndex();

    panel.selectQuestion(l_selectedQuestionIndex, true);
    panel.updateView();
  }
}
