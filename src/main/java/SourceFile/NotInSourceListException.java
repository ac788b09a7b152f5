package SourceFile;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Exception whose message lists the elements missing from a source list.
 */
public class NotInSourceListException extends Exception {
  private static final Logger LOG = Logger
      .getLogger(NotInSourceListException.class);

  private String message;

  /**
   * Constructor that takes the list as parameter.
   *
   * @param values list of values
   */
  public NotInSourceListException(List values) {
      // One line per element, with its pKey when the first element is a Loadable.
      StringBuffer msg = new StringBuffer("Not in source list:\n");
      // An empty list makes get(0) throw, so at least one element is required.
      Object current = values.get(0);
      // Decided from the first element only; the rest are cast on the same assumption.
      boolean hasPKey = current instanceof Loadable;
      for (Iterator i = values.iterator(); i.hasNext();) {
          current = i.next();
          msg.append("   ");
          msg.append(current.toString());
          if (hasPKey) {
              msg.append(" (pKey: ");
              msg.append(((Loadable) current).getData());
              msg.append(")");
          }
          msg.append("\n");
      }
      msg.append("Elements' class: ");
      // After the loop, current is the last element, so its class is the one named.
      msg.append(current.getClass().getName());
    message = msg.toString();
  }

  /**
   * return the formatted error string.
   *
   * @return string listing the elements and the class of the elements
   */
  @Override
  public String getMessage() {
    return message;
  }
}
