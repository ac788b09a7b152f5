/*
 * Persists the meta-question menu item's state and rebuilds the table columns when that state
 * differs from the model's.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

final class ShowMetaQuestionsAction implements ActionListener {
  private JMenuItem menuItem;
  private KlausResultView view;


  ShowMetaQuestionsAction(KlausResultView view, JMenuItem menuItem) {
    this.view = view;
    this.menuItem = menuItem;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    boolean showQuestions = menuItem.isSelected();
    AppPreferences.setBoolean("klausresult.showmetaquestions", showQuestions, true);
    EvalTableModel model = view.tableModel;
    // Columns are rebuilt only on a real change, which spares a rebuild when the flag is already
    // in step.
    if (model.showMetaQuestions != showQuestions) {
      model.showMetaQuestions = showQuestions;
      model.rebuildColumns();
    }
  }
}
