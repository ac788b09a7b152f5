/*
 * Adds the panel's page selection listener, selects the first file or -1 when none exist, then
 * sets the question index to -1 and refreshes the selection.
 */
package SourceFile;

final class RecoReviewReloadCallback implements Executable
{
  private RecoReviewPanel panel;

  RecoReviewReloadCallback(RecoReviewPanel p_panel)
  {
    panel = p_panel;
  }

  @Override
  public final void execute()
  {
    panel.pageList.addListSelectionListener(panel.pageSelectionListener);
    if(panel.getCurrentFiles().isEmpty())
    {
      panel.selectFileIndex(-1);
    }
    else
    {
      panel.selectFileIndex(0);
    }
    panel.updateZoomControls();
    panel.questionIndex = -1;
    panel.refreshSelection();
  }
}
