/*
 * Exports recognition data for every file in the panel's list to a new temporary directory, then
 * offers the result for mailing. It fetches each file's page data and keeps it only if its id
 * names an existing questionnaire and its scan image is found. The three parallel vectors then go
 * to the shared export task, with AllFilesExportFinished as its finish listener.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

final class AllFilesRecoExportAction implements ActionListener
{
  /**
   * Read by AllFilesExportFinished once the queued task completes, which is why it is
   * package-visible.
   */
  final SendFilesDialog mailDialog;
  private RecoReviewPanel panel;
  private TestDataExportTask task;

  AllFilesRecoExportAction(RecoReviewPanel p_panel, TestDataExportTask p_task, SendFilesDialog p_dialog)
  {
    panel = p_panel;
    task = p_task;
    mailDialog = p_dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent p_e)
  {
    // The export needs both a non-empty file list and a data fetcher; otherwise only an error
    // message is shown and nothing is queued.
    if(panel.allFiles.isEmpty() == false && panel.recDataFetcher != null)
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
      Vector<AbstractRecognizedPage> l_pages = new Vector<>();
      Vector<Questionnaire> l_questionnaires = new Vector<>();
      Vector<File> l_files = new Vector<>();
      // Index i of the page, questionnaire and image vectors always describes the same file,
      // because all three are added together or not at all.
      for(File l_file : panel.allFiles)
      {
        AbstractRecognizedPage l_page = panel.recDataFetcher.fetchRecData(l_file);
        if(l_page != null)
        {
          int l_id = l_page.getId();
          if(Questionnaire.exists2(l_id))
          {
            File l_internalFile = AppContext.getScanFolders().findImageFor(l_file);
            if(l_internalFile != null)
            {
              Questionnaire l_questionnaire = Questionnaire.findById(l_id);
              l_pages.add(l_page);
              l_questionnaires.add(l_questionnaire);
              l_files.add(l_internalFile);
            }
          }
        }
      }
      task.recognizedPages = l_pages;
      task.xmlDocuments = l_questionnaires;
      task.inputFiles = l_files;
      task.outputDir = l_workFile;
      task.filePrefix = "recodiag";
      task.stateDecider = panel.createStateDecider();
      task.setFinishedListener(new AllFilesExportFinished(this, l_workFile));
      ActionRunner.queueAction(task);
    }
    else
    {
      UiFactory.showErrorMessage(Messages.getDefaultMessage("reco.er.no.pages.found"));
    }
  }
}
