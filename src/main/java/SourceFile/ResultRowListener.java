/*
 * Keeps the result editor and the highlighted solution in step with the selected cell when the row
 * selection changes.
 */
package SourceFile;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ResultRowListener implements ListSelectionListener {
  private KlausResultView view;

  ResultRowListener(KlausResultView view) {
    this.view = view;
  }

  @Override
  public final void valueChanged(ListSelectionEvent e) {
    if (view.table.getSelectedRow() != -1) {
      if (e.getValueIsAdjusting()) {
        // While the selection is still moving, the pending spinner edit is committed so the old
        // cell's value is kept.
        view.detailModel.pointsSpinner.commitEdit();
      } else {
        Question3 question = view.tableModel.getSolutionAt(view.table.convertRowIndexToModel(view.table.getSelectedRow()), view.table.convertColumnIndexToModel(view.table.getSelectedColumn()));
        view.detailModel.setResult((Course2) view.getValue());
        view.detailModel.setQuestion(question);
        // Unlike the column listener, this sets the solution even for number questions or null.
        view.tableModel.selectedSolution = question;
        view.table.repaint();
      }
    }
  }
}
