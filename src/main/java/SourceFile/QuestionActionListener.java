/*
 * Shows the question dialog with the selected items as argument. Unlike the single and multi
 * listeners, it sets no finished callback and leaves controls and refreshing on.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//starts a table question
final class QuestionActionListener implements ActionListener {
  private BaseActionDialog2 question;

  private AbstractTableView page;

  QuestionActionListener(AbstractTableView tablePage, BaseActionDialog2 question) {
    this.page = tablePage;
    this.question = question;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    ActionRunner.showDialogWithArgument(question, page.getSelectedItems());
  }

}
