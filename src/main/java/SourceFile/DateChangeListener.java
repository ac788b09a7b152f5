/*
 * After the date picker is submitted, passes the session calendar to applySelectedDate and shows
 * its date on the step's label.
 */
package SourceFile;

import de.talvano.common.Stuff;

final class DateChangeListener implements CompletionListener {

  private LocationDateStep step;

  DateChangeListener(final LocationDateStep locationStep) {
    step = locationStep;
  }

  @Override
  public final void refresh() {
    step.calendarDialog.applySelectedDate(((ImportSession) step.data).calendar);
    step.dateLabel.setText(Stuff.formatDate(((ImportSession) step.data).calendar.getTime()));
  }

}
