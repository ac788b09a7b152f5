/*
 * Orders rows unscanned first, then rows whose short scan status is ERROR, then by
 * Application.gradeComparator. Both flags are computed again for every comparison.
 */
package SourceFile;

import java.util.Comparator;

final class RowComparator implements Comparator {
   public final int compare(Object o1, Object o2) {
      final Course2 r1 = (Course2)o1;
      final Course2 r2 = (Course2)o2;
      boolean unscanned1 = EvalTableModel.isUnscanned(r1);
      boolean unscanned2 = EvalTableModel.isUnscanned(r2);
      // An unscanned row sorts before a scanned one whatever their scan status or grades.
      if (unscanned1 != unscanned2) {
         return unscanned1 ? -1 : 1;
      } else {
         String scanStatus1 = EvalTableModel.getScanStatus(r1, true);
         String scanStatus2 = EvalTableModel.getScanStatus(r2, true);
         boolean error1 = Messages.equalsCollated(scanStatus1, "ERROR");
         boolean error2 = Messages.equalsCollated(scanStatus2, "ERROR");
         if (error1 != error2) {
            return error1 ? -1 : 1;
         } else {
            return Application.gradeComparator.compare(r1, r2);
         }
      }
   }
}
