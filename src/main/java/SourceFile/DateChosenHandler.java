/*
 * Handles a date submitted from the picker: applies the picker's selected date to the dialog's
 * shared endDate, then shows endDate formatted in the end-date label.
 */
package SourceFile;

import de.talvano.common.Stuff;

final class DateChosenHandler implements Refreshable2 {
   private EvaluationDialog dialog;

   DateChosenHandler(EvaluationDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void refresh() {
      this.dialog.calendarDialog.applySelectedDate(this.dialog.endDate);
      this.dialog.endDateLabel.setText(Stuff.formatDate(this.dialog.endDate.getTime()));
   }
}
