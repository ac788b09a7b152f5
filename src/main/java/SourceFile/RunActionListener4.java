package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunActionListener4 implements ActionListener {
  private AbstractTableColumnMenu source;

  RunActionListener4 (final AbstractTableColumnMenu source) {
    this.source = source;
  }

  @Override
  public final void actionPerformed (final ActionEvent e) {
    ColumnSet columnSet;
    ActionRunner.execute (columnSet = source.getColumns ());
  }
}
