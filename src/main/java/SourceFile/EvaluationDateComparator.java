/*
 * Orders evaluations by finish date, earliest first. Evaluations without a finish date sort after
 * all dated ones, and two undated ones compare equal.
 */
package SourceFile;

import java.util.Comparator;
import java.util.Date;

final class EvaluationDateComparator implements Comparator {
   public final int compare(Object o1, Object o2) {
      Evaluation e1=(Evaluation)o1;
      Evaluation e2=(Evaluation)o2;
      Date d1=e1.getFinishDate();
      Date d2=e2.getFinishDate();
      
      if (d1==null) {
         if (d2==null)
            return 0;
         else
            return 1;
      }
      else if (d2==null)
         return -1;
      
      return d1.compareTo(d2);
      
   }
}
