/*
 * Runs after the all-files export task finishes. It lists whatever the export wrote into the work
 * directory, treating a null listing as empty, and opens the owning action's shared mail dialog
 * with those files attached.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.io.File;
import java.util.Arrays;

final class AllFilesExportFinished implements Executable
{
  private File dir;
  private AllFilesRecoExportAction action;

  AllFilesExportFinished(AllFilesRecoExportAction p_action, File p_dir)
  {
    action = p_action;
    dir = p_dir;
  }

  @Override
  public final void execute()
  {
    File[] l_files = dir.listFiles();
    if(l_files == null)
    {
      l_files = new File[0];
    }
    action.mailDialog.setMailContent("recodiag", dir, Arrays.asList(l_files), "recodiag", Messages.getDefaultMessage("reco.sendfiles.all.info"));
    ActionRunner.execute(action.mailDialog);
  }
}
