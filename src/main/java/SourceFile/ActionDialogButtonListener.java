/*
 * Runs its action dialog through ActionRunner whenever the button fires, keeping the table view it
 * was made for.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.common.gui.dialogs.ActionDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//runs a dialog
final class ActionDialogButtonListener implements ActionListener {
  private ActionDialog dialog;

  private AbstractTableView page;

  ActionDialogButtonListener(AbstractTableView table, ActionDialog dialog) {
    this.page = table;
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Unlike ActionItemListener and ActionsTab, this hands no selection to the dialog first.
    ActionRunner.execute(dialog);
  }

}
