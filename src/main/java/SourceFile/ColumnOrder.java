/*
 * Defines two orders for placing items into a grid of columns, each with a stored code and a label
 * that toString returns. arrange reorders a list for the top-to-bottom order, so that a row-by-row
 * renderer shows it column by column.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public enum ColumnOrder {

    LEFT_RIGHT_UP_DOWN ("lrud", "Von links nach rechts"),
    UP_DOWN_LEFT_RIGHT ("udlr","Von oben nach unten");

    String code;
    private String label;

    private static Logger log = Logger.getLogger(ColumnOrder.class);

    ColumnOrder(@NonNls String code, String label)
    {
      this.code = code;
      this.label = label;
    }

    @Override
    public final String toString()
    {
      return this.label;
    }

    /** Reorders the list so that it is read column by column; null entries pad incomplete columns. */
    public final List arrange(List list, int cols)
    {
      if(this==LEFT_RIGHT_UP_DOWN || cols==1 || list==null) return list;
      int cnt = list.size();
      if(cols>=cnt) return list;
      int rows = ceilDiv(cnt, cols);
      ArrayList<Object> data = new ArrayList<Object>();
      int tot = rows*cols;
      // The outer variable walks the rows, and each pass takes every rows-th item from that row
      // onward. For 5 items in 3 columns, rows is 2 and the order is 0,2,4,1,3, and the final
      // empty slot of the grid gets no null.
      for(int col=0;col<rows;col++) {
        for(int i=col;i<tot;i+=rows) {
          if(i<cnt) data.add(list.get(i));
          else if(i<tot-1) data.add(null);
        }
      }
      return data;
    }

    public final boolean needsPadding(int recs, int cols)
    {
      if(this!=UP_DOWN_LEFT_RIGHT) return false;
      if(cols>=recs) return false;
      // For 4 records in 3 columns, 2 rows are needed, and those hold everything in 2 columns, so
      // the method returns true.
      int usedCols = ceilDiv(recs, ceilDiv(recs, cols));
      return usedCols!=cols;
    }

    public static ColumnOrder fromCode(@NonNls String code)
    {
      for (ColumnOrder ak: values()) {
        if(ak.code.equals(code))return ak;
      }
      return null;
    }

    private static int ceilDiv(int a, int b)
    {
      double pa = a;
      double pb = b;
      double r = pa/pb;
      return (int) Math.ceil(r);
    }


}
