/*
 * Runs when the edit model reports it is finished. If the page has a value and the editor gives no
 * hint, the panel's save listeners fire. A hint blocks the save, and unless it is the silent
 * marker text it is posted as an info message.
 */
package SourceFile;

final class EditorFinishedListener implements FinishedListener3 {
  private ActionConfigPanel configPanel;

  private AbstractTableView owner;

  EditorFinishedListener(ActionConfigPanel configPanel, AbstractTableView page) {
    this.configPanel = configPanel;
    this.owner = page;
  }

  @Override
  public final void onFinished() {
    Object value = configPanel.owner.getValue();
    if (value != null) {
      AbstractTableView.logger.debug("committing editor");
      String error = configPanel.owner.getEditModel().getHint();
      if (error != null) {
        if (!error.equals("DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER")) {
          String msg = Messages.getDefaultMessage("tablemenu.in.data.not.changed", error);
          MessageBus.reportInfo(msg);
        }
        return;
      }
      configPanel.fireSaveListeners();
    }
  }
}
