/*
 * Opens the owning raw data export dialog's advanced options dialog through ActionRunner on every
 * action event, ignoring the event's contents.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AdvancedOptionsListener implements ActionListener
{
  private RawDataExportDialog owner;

  AdvancedOptionsListener(RawDataExportDialog rawDataExportDialog)
  {
    this.owner = rawDataExportDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    ActionRunner.execute(owner.advancedDialog);
  }
}
