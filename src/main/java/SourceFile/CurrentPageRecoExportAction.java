/*
 * Exports recognition data for the page currently shown into a new temporary directory, then
 * offers the written files for mailing through CurrentPageExportFinished. It fills the shared
 * export task with one-element lists built from the current page, its questionnaire and its scan
 * image, and queues the task.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

final class CurrentPageRecoExportAction implements ActionListener
{
  final SendFilesDialog mailDialog;
  private RecoReviewPanel panel;
  private TestDataExportTask task;

  CurrentPageRecoExportAction(RecoReviewPanel p_panel, TestDataExportTask p_task, SendFilesDialog p_dialog)
  {
    panel = p_panel;
    task = p_task;
    mailDialog = p_dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent p_e)
  {
    // Without a current page and file there is nothing to export, so only an error message
    // appears.
    if(panel.currentPage != null && panel.currentFile != null)
    {
      // create tempdir
      File l_workFile;
      try
      {
        l_workFile = Initializer.createTempDirectory("recodiag");
      }
      catch(IOException e)
      {
        UiFactory.showErrorMessage(Messages.getDefaultMessage("generic.could.not.create.tempdir"));
        RecoReviewPanel.logger.error(e);
        return;
      }
      int l_id = panel.currentPage.getId();
      Questionnaire l_questionnaire = null;
      // When no questionnaire exists for the id, the task gets null instead of a list, whereas the
      // all-files export skips such pages.
      if(Questionnaire.exists2(l_id))
      {
        l_questionnaire = Questionnaire.findById(l_id);
      }
      task.recognizedPages = Arrays.asList(panel.currentPage);
      task.xmlDocuments = l_questionnaire == null ? null : Arrays.asList(l_questionnaire);
      task.inputFiles = Arrays.asList(AppContext.getScanFolders().findImageFor(panel.currentFile));
      task.outputDir = l_workFile;
      task.filePrefix = "recodiag";
      task.stateDecider = panel.createStateDecider();
      task.setFinishedListener(new CurrentPageExportFinished(this, l_workFile));
      ActionRunner.queueAction(task);
    }
    else
    {
      UiFactory.showErrorMessage(Messages.getDefaultMessage("reco.er.no.active.page"));
    }
  }
}
