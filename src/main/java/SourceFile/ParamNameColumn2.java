/*
 * Supplies the read-only column that shows each loaded entry's label, 150 units wide by default.
 */
package SourceFile;

final class ParamNameColumn2
    extends TableColumn2 {

  private ImportSelectTableModel model;

  ParamNameColumn2(ImportSelectTableModel model) {
    super();
    this.model = model;
  }

  @Override
  public final Object getValue(int ri) {
    return this.model.getRow(ri).label;
  }

  @Override
  public final int getDefaultWidth() {
    return 150;
  }

  @Override
  public final String getTitle() {
    return Messages.getDefaultMessage("examparams.import.param.it", new Object[0]);
  }

  @Override
  public final Class getType() {
    return String.class;
  }

  @Override
  public final boolean isCellEditable(int ri) {
    return false;
  }

}
