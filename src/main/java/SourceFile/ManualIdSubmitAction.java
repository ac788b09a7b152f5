/*
 * Reprocesses the current page with a barcode typed in by hand. The id field text is split at its
 * first dot into test type and id, and the page image is loaded. The panel's image task then gets
 * the override barcode, the rotation, the page's stored corners and other settings before it is
 * queued. In correction mode the task's finish triggers ManualCorrectionCallback; otherwise
 * FileRenameHandler handles both finish and error.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.model.VerifyDigitMarkValue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManualIdSubmitAction implements ActionListener
{
  final RecoReviewPanel panel;

  ManualIdSubmitAction(RecoReviewPanel p_panel)
  {
    panel = p_panel;
  }

  @Override
  public final void actionPerformed(ActionEvent p_e)
  {
    String l_strId = panel.idField.getText();
    // For example, "3.1204" gives test type 3 and id 1204. Text without a dot is rejected before
    // parsing, and "1.2.3" fails parsing because only the first dot splits the text.
    int l_i = l_strId.indexOf(".");
    if(l_i == -1)
    {
      UiFactory.showErrorMessage(Messages.getDefaultMessage("reco.er.id.tab.invalid.string"));
      return;
    }
    int l_testType, l_id;
    try
    {
      l_testType = Integer.parseInt(l_strId.substring(0, l_i));
      l_id = Integer.parseInt(l_strId.substring(l_i + 1, l_strId.length()));
    }
    catch(NumberFormatException e)
    {
      UiFactory.showErrorMessage(Messages.getDefaultMessage("reco.er.id.tab.invalid.numberformat"));
      return;
    }
    if(panel.loadImageForPage() == false)
    {
      return;
    }
    // Rotation is detected by identity with the shared rotated180Text constant, so the combo must
    // hold that exact object.
    boolean l_isRotated = (panel.rotationCombo.getSelectedItem() == RecoReviewPanel.rotated180Text);
    panel.recDataFetcher.invalidate(panel.currentFile);
    panel.imageState.overrideBarcode = new int[] { l_testType, l_id };
    panel.imageState.overrideRotated = l_isRotated;
    panel.imageState.setManualCorners(panel.currentPage.getImageTL(), panel.currentPage.getImageTR(), panel.currentPage.getImageBL(), panel.currentPage
        .getImageBR());
    panel.imageState.setRecFilter(panel.recoDecision);
    panel.imageState.ignoreWhiteCheck = true;
    panel.imageState.digitMarkValue = panel.correctionMode ? VerifyDigitMarkValue.MANUALLY_CORRECTED : VerifyDigitMarkValue.SVM_CLASSIFIED;
    panel.selectQuestion(-1, true);
    FileRenameHandler l_handler = new FileRenameHandler(panel, panel.imageState);
    if(panel.correctionMode)
    {
      ManualCorrectionCallback l_manualCorrectionCallback = new ManualCorrectionCallback(this);
      panel.imageState.setFinishedListener(l_manualCorrectionCallback);
      panel.imageState.setErrorListener(l_handler);
    }
    else
    {
      panel.imageState.setFinishedListener(l_handler);
      panel.imageState.setErrorListener(l_handler);
    }
    ActionRunner.queueAction(panel.imageState);
  }
}
