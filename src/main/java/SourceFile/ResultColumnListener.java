/*
 * Keeps the result editor and the highlighted solution in step with the selected cell when the
 * column selection changes. The remaining column-model events are ignored.
 */
package SourceFile;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

final class ResultColumnListener implements TableColumnModelListener {
  private KlausResultView view;

  ResultColumnListener(KlausResultView view) {
    this.view = view;
  }

  @Override
  public final void columnSelectionChanged(ListSelectionEvent e) {
    // Nothing happens while no row is selected.
    if (view.table.getSelectedRow() != -1) {
      if (e.getValueIsAdjusting()) {
        // While the selection is still moving, the spinner's pending edit is committed, so a value
        // typed for the old cell is kept.
        view.detailModel.pointsSpinner.commitEdit();
      } else {
        // View indices are converted to model indices, because sorting or moved columns change the
        // view order.
        Question3 question = view.tableModel.getSolutionAt(view.table.convertRowIndexToModel(view.table.getSelectedRow()), view.table.convertColumnIndexToModel(view.table.getSelectedColumn()));
        view.detailModel.setResult((Course2) view.getValue());
        view.detailModel.setQuestion(question);
        // A number question, or no question, clears the highlight, and any other question becomes
        // the highlighted solution.
        if (question != null && !question.isNumber()) {
          view.tableModel.selectedSolution = question;
        } else {
          view.tableModel.selectedSolution = null;
        }
        view.table.repaint();
      }
    }
  }

  @Override
  public final void columnMoved(TableColumnModelEvent e) {
  }

  @Override
  public final void columnMarginChanged(ChangeEvent e) {
  }

  @Override
  public final void columnAdded(TableColumnModelEvent e) {
  }

  @Override
  public final void columnRemoved(TableColumnModelEvent e) {
  }
}
