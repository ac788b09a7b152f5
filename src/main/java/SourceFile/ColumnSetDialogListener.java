/*
 * On any action, fetches the column set from the menu source and passes it to
 * ActionRunner.execute; the event itself is never inspected.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColumnSetDialogListener implements ActionListener {
  private AbstractTableColumnMenu source;

  ColumnSetDialogListener (final AbstractTableColumnMenu source) {
    this.source = source;
  }

  @Override
  public final void actionPerformed (final ActionEvent e) {
    ColumnSet columnSet;
    ActionRunner.execute (columnSet = source.getColumns ());
  }
}
