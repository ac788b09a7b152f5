/*
 * Backs the import selection table with three columns: the import flag, the parameter name and the
 * new value. Rows are read live from the step's ImportParams entries. selectedRows is shared with
 * the flag column and the toolbar actions, which add or remove entries through it.
 */
package SourceFile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ImportSelectTableModel
  extends BaseTableModel {

  private ImportSelectStep step;
  /**
   * Holds the ExportEntry objects chosen for import; read by ImportSelectStep.createTask.
   */
  Set selectedRows = new HashSet();

  ImportSelectTableModel(ImportSelectStep step) {
    super();
    this.step = step;
  }

  @Override
  public final TableColumn2[] getColumnDefinitions() {
    return new TableColumn2[] {
                              new ImportFlagColumn(this),
                              new ParamNameColumn2(this),
                              new NewValueColumn(this),
    };
  }

  public final void addToSelection(List list) {
    selectedRows.addAll(list);
  }

  public final void removeFromSelection(List list) {
    selectedRows.removeAll(list);
  }

  @Override
  public final String getModelName() {
    return "dbparams.table.model";
  }

  @Override
  public final int getRowCount() {
    // The row count follows whatever entries list ImportFileHandler.onFinish last stored.
    return ((ImportParams) this.step.data).entries.size();
  }

  public final ExportEntry getRow(int ri) {
    return (ExportEntry) ((ImportParams) this.step.data).entries.get(ri);
  }

  @Override
  public final Object getRowValue(int ri) {
    return getRow(ri);
  }

} // end class ImportSelectTableModel
