/*
 * Collects every file in the panel's list into a testcase export. It fetches each file's page data
 * and keeps pages flagged as reco page data, together with their questionnaire and scan image. It
 * then runs the lazily created testcase dialog with those lists and a new state decider. A fetch
 * that fails with a version error or returns no data stops the whole collection with an error
 * message.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.AbstractRecognizedPage.VersionException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

final class AllFilesTestcaseAction implements ActionListener
{
  private RecoReviewPanel panel;

  AllFilesTestcaseAction(RecoReviewPanel p_panel)
  {
    panel = p_panel;
  }

  @Override
  public final void actionPerformed(ActionEvent p_e)
  {
    if(panel.currentPage != null && panel.currentFile != null)
    {
      // The dialog is created once and kept on the panel, so later runs reuse it and overwrite its
      // lists.
      if(panel.testcaseDialog == null)
      {
        panel.testcaseDialog = new RecoTestcaseExportDialog();
      }
      Vector<AbstractRecognizedPage> l_pages = new Vector<>();
      Vector<Questionnaire> l_xmls = new Vector<>();
      Vector<File> l_files = new Vector<>();
      for(File l_recoFile : panel.allFiles)
      {
        AbstractRecognizedPage l_page;
        try
        {
          l_page = panel.recDataFetcher.fetchRecData(l_recoFile);
        }
        catch(VersionException ve)
        {
          UiFactory.showErrorMessage(Messages.getDefaultMessage("reco.er.rec.recodata.too.new"));
          return;
        }
        if(l_page == null)
        {
          UiFactory.showErrorMessage("File has no .rec: " + l_recoFile);
          return;
        }
        // Pages that fail this check are skipped silently, while missing data stops the run.
        if(l_page.isRecoPageData())
        {
          int l_id = l_page.getId();
          Questionnaire l_registry = Questionnaire.findById(l_id);
          l_pages.add(l_page);
          l_xmls.add(l_registry);
          l_files.add(AppContext.getScanFolders().findImageFor(l_recoFile));
        }
      }
      panel.testcaseDialog.recoFiles = l_pages;
      panel.testcaseDialog.xmlFiles = l_xmls;
      panel.testcaseDialog.imageFiles = l_files;
      panel.testcaseDialog.stateDecider = panel.createStateDecider();
      ActionRunner.execute(panel.testcaseDialog);
    }
    else
    {
      UiFactory.showErrorMessage("Nothing selected");
    }
  }
}
