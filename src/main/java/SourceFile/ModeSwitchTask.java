/*
 * A background task that switches the page list between all files and problem files. It first runs
 * the correction check over the chosen list. It then detaches the page selection listener before
 * installing a new model, so the model swap does not reach that listener. Finally it selects the
 * current file, else the first entry, else nothing.
 */
package SourceFile;

import java.io.File;
import java.util.List;

final class ModeSwitchTask extends BackgroundTask
{
  private RecoReviewPanel panel;

  ModeSwitchTask(RecoReviewPanel p_panel)
  {
    panel = p_panel;
  }

  @Override
  public final void execute()
  {
    List<File> l_files = panel.isShowingAllFiles() ? panel.allFiles : panel.problemFiles;
    panel.checkNeedsCorrection(l_files, this);
    panel.pageList.removeListSelectionListener(panel.pageSelectionListener);
    panel.pageList.setModel(RecoReviewPanel.createListModel(l_files));
    panel.pageList.refreshList();
    if(panel.currentFile != null)
    {
      panel.pageList.setSelectedValue(panel.currentFile, true);
    }
    else if(l_files.isEmpty() == false)
    {
      panel.pageList.setSelectedIndex(0);
    }
    else
    {
      panel.pageList.clearSelection();
    }
  }

  @Override
  public final String getName()
  {
    return Messages.getDefaultMessage("reco.action.name.modeswitch");
  }

  @Override
  public final int progressDialogLevel()
  {
    return PROGRESS_DIALOG_LEVEL_DELAYED;
  }
}
