/*
 * Opens the step's date picker dialog when the calendar button fires, by making
 * step.calendarDialog visible.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CalendarButtonListener implements ActionListener {

  private LocationDateStep step;

  CalendarButtonListener(final LocationDateStep locationStep) {
    step = locationStep;
  }

  @Override
  public final void actionPerformed(final ActionEvent arg0) {
    step.calendarDialog.setVisible(true);
  }

}
