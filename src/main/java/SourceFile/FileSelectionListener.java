/*
 * Reacts to selection in the page list. Any real selection refreshes the ignore toggle, and a
 * change of index loads that file, clears the question selection and redraws. A cleared selection
 * gives -1, which skips the toggle but is still passed on when it differs from the current index.
 */
package SourceFile;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class FileSelectionListener implements ListSelectionListener
{
  private RecoReviewPanel panel;

  FileSelectionListener(RecoReviewPanel p_panel)
  {
    panel = p_panel;
  }

  @Override
  public final void valueChanged(ListSelectionEvent p_e)
  {
    int l_index = panel.pageList.getSelectedIndex();
    if(l_index >= 0)
    {
      panel.updateIgnoreToggle();
    }
    if(panel.fileIndex != l_index)
    {
      panel.selectFileIndex(l_index);
      panel.selectQuestion(-1, false);
      panel.updateView();
    }
  }
}
