/*
 * Starts a question dialog on all selected rows. Controls and refreshing are switched off first,
 * and MultiActionCallback turns them back on when the dialog finishes.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//runs a question on several selected rows
final class MultiActionListener implements ActionListener {
  private BaseActionDialog2 question;

  final AbstractTableView page;

  MultiActionListener(AbstractTableView tablePage, BaseActionDialog2 question) {
    this.page = tablePage;
    this.question = question;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    // The finished callback is set before the dialog is shown, so it is in place however the
    // dialog ends.
    question.setFinishedCallback(new MultiActionCallback(this));
    page.setControlsEnabled(false);
    page.refreshEnabled = false;
    ActionRunner.showDialogWithArgument(question, page.getSelectedItems());
  }

}
