/*
 * Shows the question dialog for the page's current value only. Controls and refreshing stay off
 * until SingleActionCallback, installed as finished callback, turns them back on.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//runs a question on a single selected row
final class SingleActionListener implements ActionListener {
  private BaseActionDialog2 question;

  final AbstractTableView page;

  SingleActionListener(AbstractTableView tablePage, BaseActionDialog2 question) {
    page = tablePage;
    this.question = question;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    question.setFinishedCallback(new SingleActionCallback(this));
    page.setControlsEnabled(false);
    page.refreshEnabled = false;
    // Passes getValue rather than getSelectedItems, so the question receives one value even when
    // several rows are selected.
    ActionRunner.showDialogWithArgument(question, page.getValue());
  }
}
