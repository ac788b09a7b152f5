/*
 * Opens the date picker when the end-date button fires, first handing it the dialog's endDate
 * calendar through setCalendar.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EndDateCalendarListener implements ActionListener {
   private EvaluationDialog dialog;

   EndDateCalendarListener(EvaluationDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.dialog.calendarDialog.setCalendar(this.dialog.endDate);
      this.dialog.calendarDialog.setVisible(true);
   }
}
