/*
 * Table cell editor built on a UiFactory field, with the given length passed for both size
 * arguments.
 */
package SourceFile;

import javax.swing.DefaultCellEditor;

final class FieldCellEditor extends DefaultCellEditor {
  public FieldCellEditor(int length) {
    super(UiFactory.createField(length, length, (Refreshable) null));
  }
}
