/*
 * Supplies the editable check box column of the import selection table. A row counts as ticked
 * when its ExportEntry is in the model's selectedRows set, and ticking or unticking adds or
 * removes it there. Because selectedRows is a HashSet, adding a row twice has no effect, and
 * membership depends on ExportEntry equality.
 */
package SourceFile;

final class ImportFlagColumn
    extends TableColumn2 {

  private ImportSelectTableModel model;

  ImportFlagColumn(ImportSelectTableModel model) {
    super();
    this.model = model;
  }

  @Override
  public final boolean isEditable() {
    return true;
  }

  @Override
  public final Object getValue(int ri) {
    boolean b = this.model.selectedRows.contains(this.model.getRow(ri));
    return Boolean.valueOf(b);
  }

  @Override
  public final void setRawValue(Object o, int ri) {
    // The value must be a Boolean, matching getType.
    boolean b = ( (Boolean) o).booleanValue();
    if (b) {
      this.model.selectedRows.add(this.model.getRow(ri));
    }
    else {
      this.model.selectedRows.remove(this.model.getRow(ri));
    }
  }

  @Override
  public final int getDefaultWidth() {
    return 10;
  }

  @Override
  public final String getTitle() {
    return Messages.getDefaultMessage("examparams.import.for.import.it", new Object[0]);
  }

  @Override
  public final Class getType() {
    return Boolean.class;
  }

}
