package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.common.gui.AbstractDialog;
import de.talvano.common.gui.dialogs.ActionDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//runs a dialog
final class DialogButtonListener implements ActionListener {
  /**
   * The dialog is reused on every click.
   */
  private AbstractDialog dialog;

  private AbstractTableView page;

  DialogButtonListener(AbstractTableView tablePage, AbstractDialog dialog) {
    this.page = tablePage;
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Runs through ActionRunner instead of showing the dialog directly. An action dialog works on
    // the selected rows and runs its task once confirmed.
    if (dialog instanceof ActionDialog) {
      if (dialog instanceof BaseActionDialog2) {
        ((BaseActionDialog2) dialog).target = page.getSelectedItems();
      }
      ActionRunner.execute((ActionDialog) dialog);
    } else {
      ActionRunner.execute(dialog);
    }
  }

}
