/*
 * Writes the picked date into whichever calendar the last date button marked as pending and
 * updates that label. It does nothing until a button has set both targets.
 */
package SourceFile;

import de.talvano.common.Stuff;

final class PeriodPickedListener implements CompletionListener
{
  private PeriodEditor editor;

  PeriodPickedListener( PeriodEditor editor )
  {
    this.editor = editor;
  }

  @Override
  public final void refresh()
  {
    if ( editor.pendingDate != null && editor.pendingLabel != null )
    {
      editor.calendarDialog.applySelectedDate( editor.pendingDate );
      editor.pendingLabel.setText( Stuff.formatDate( editor.pendingDate.getTime() ) );
    }
  }
}
