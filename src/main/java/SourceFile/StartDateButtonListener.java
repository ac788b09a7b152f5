/*
 * Opens the shared date picker for the start date. It marks the editor's start calendar and label
 * as the pending target, presets the picker to the current start date, and shows it.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartDateButtonListener implements ActionListener
{
  private PeriodEditor editor;

  StartDateButtonListener( PeriodEditor editor )
  {
    this.editor = editor;
  }

  @Override
  public final void actionPerformed( ActionEvent e )
  {
    editor.pendingDate = editor.startDate;
    editor.pendingLabel = editor.startDateLabel;
    editor.calendarDialog.setSelectedDate( editor.startDate, true, true );
    editor.calendarDialog.setVisible( true );
  }
}
