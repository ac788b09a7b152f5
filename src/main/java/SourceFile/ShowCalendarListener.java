/*
 * Shows the owner's start picker preset to startCalendar, with endCalendar passed to setMaxDate,
 * so the pick is bounded by the current end.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowCalendarListener implements ActionListener
{
  private OnlineStatusPanel owner;

  ShowCalendarListener( OnlineStatusPanel owner )
  {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed( ActionEvent e )
  {
    owner.startPicker.setSelectedDate( owner.startCalendar, true, true );
    owner.startPicker.setMaxDate( owner.endCalendar );
    owner.startPicker.setVisible( true );
  }
}
