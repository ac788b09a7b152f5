/*
 * Persists the question-column menu item's state, rebuilds the table columns on a change and
 * passes the state to the editor's no-selection setting.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

final class ShowQuestionsAction implements ActionListener {
  private JMenuItem menuItem;
  private KlausResultView view;


  ShowQuestionsAction(KlausResultView view, JMenuItem menuItem) {
    this.view = view;
    this.menuItem = menuItem;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    boolean showQuestions = menuItem.isSelected();
    AppPreferences.setBoolean("klausresult.showquestions", showQuestions, true);
    EvalTableModel model = view.tableModel;
    if (model.showQuestions != showQuestions) {
      model.showQuestions = showQuestions;
      model.rebuildColumns();
    }
    // The editor is updated even when the columns did not change.
    view.detailModel.setNoSelection(showQuestions);
  }
}
