/*
 * Runs after the manual id task finishes in correction mode and starts a second task. It sets up
 * the panel's questionnaire decider with a rename handler, new state and correction deciders and
 * the panel's filter. It then clears the question selection, feeds the decider the current file
 * and the image task's result, and queues it.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class ManualCorrectionCallback implements Executable
{
  private ManualIdSubmitAction handler;

  ManualCorrectionCallback(ManualIdSubmitAction p_manualIdSubmitAction)
  {
    handler = p_manualIdSubmitAction;
  }

  @Override
  public final void execute()
  {
    FileRenameHandler l_handler = new FileRenameHandler(handler.panel, handler.panel.questionnaireDecider);
    handler.panel.questionnaireDecider.setFinishedListener(l_handler);
    handler.panel.questionnaireDecider.setErrorListener(l_handler);
    handler.panel.questionnaireDecider.setRecoStateDecider(handler.panel.createStateDecider());
    handler.panel.questionnaireDecider.setNeedsCorrectionDecider(handler.panel.createCorrectionDecider());
    handler.panel.questionnaireDecider.setRecFilter(handler.panel.recoDecision);
    handler.panel.selectQuestion(-1, true);
    handler.panel.questionnaireDecider.setCurData(handler.panel.currentFile, handler.panel.imageState.getResult());
    ActionRunner.queueAction(handler.panel.questionnaireDecider);
  }
}
