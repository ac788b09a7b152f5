package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.common.gui.AbstractDialog;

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
    // Runs through ActionRunner instead of showing the dialog directly.
    ActionRunner.execute(dialog);
  }

}
