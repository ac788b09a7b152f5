/*
 * Opens the testcase export dialog for the page currently shown. It gives the dialog one-element
 * lists of the page, its questionnaire and its scan image, plus a new state decider.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

final class CurrentPageTestcaseAction implements ActionListener
{
  private RecoReviewPanel panel;

  CurrentPageTestcaseAction(RecoReviewPanel p_panel)
  {
    panel = p_panel;
  }

  @Override
  public final void actionPerformed(ActionEvent p_e)
  {
    if(panel.currentPage != null && panel.currentFile != null)
    {
      // The dialog is created on first use and kept on the panel, where AllFilesTestcaseAction
      // reuses the same instance.
      if(panel.testcaseDialog == null)
      {
        panel.testcaseDialog = new RecoTestcaseExportDialog();
      }
      // Unlike the export actions, this looks up the questionnaire without first checking that it
      // exists.
      Questionnaire l_registry = Questionnaire.findById(panel.currentPage.getId());
      Vector<AbstractRecognizedPage> l_pages = new Vector<>();
      l_pages.add(panel.currentPage);
      panel.testcaseDialog.recoFiles = l_pages;
      Vector<Questionnaire> l_registries = new Vector<>();
      l_registries.add(l_registry);
      panel.testcaseDialog.xmlFiles = l_registries;
      Vector<File> l_files = new Vector<>();
      l_files.add(AppContext.getScanFolders().findImageFor(panel.currentFile));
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
