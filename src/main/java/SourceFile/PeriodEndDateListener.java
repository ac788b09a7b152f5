/*
 * Opens the shared date picker for the end date. It marks the editor's end calendar and label as
 * the pending target, presets the picker to the current end date, and shows it.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PeriodEndDateListener implements ActionListener
{
  private PeriodEditor editor;

  PeriodEndDateListener( PeriodEditor editor )
  {
    this.editor = editor;
  }

  @Override
  public final void actionPerformed( ActionEvent e )
  {
    editor.pendingDate = editor.endDate;
    editor.pendingLabel = editor.endDateLabel;
    editor.calendarDialog.setSelectedDate( editor.endDate, true, true );
    editor.calendarDialog.setVisible( true );
  }
}
