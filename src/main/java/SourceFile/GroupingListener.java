/*
 * Enables the start and end date buttons and labels only while the dialog's grouping check box is
 * ticked, so the period can be chosen only for a grouped evaluation.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GroupingListener implements ActionListener
{
  private ResultEmailDialog myDialog;

  GroupingListener(ResultEmailDialog d)
  {
    this.myDialog = d;
  }

  @Override
  public final void actionPerformed(ActionEvent arg)
  {
    final boolean enabled = this.myDialog.groupingBox.isSelected();
    this.myDialog.startButton.setEnabled(enabled);
    this.myDialog.startLabel.setEnabled(enabled);
    this.myDialog.endButton.setEnabled(enabled);
    this.myDialog.endLabel.setEnabled(enabled);
  }
}
