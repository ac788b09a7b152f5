/*
 * Read-only view of a number question that appends two lines to the superclass info text. The line
 * labeled minimum value shows integerDigits, and the line labeled maximum value shows
 * decimalDigits.
 */
package SourceFile;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Nur-Lese-Ansicht für Zahlenwertfragen.
 *
 */
public class NumberQuestionDescriber extends ReadOnlyQuestionEditor {

  private static final Logger LOG = Logger.getLogger(NumberQuestionDescriber.class);
  
  public NumberQuestionDescriber(boolean modified, boolean create, boolean lazy) {
    super(modified, false, false, false);
  }


  @Override
  protected final ImageIcon getIcon() {
    return BlockType.NUMBER.icon;
  }

  
  @Override
  public final String getTypeName() {
    return BlockType.NUMBER.label;
  }
  
  
  
  @Override
  protected final StringBuilder buildInfoText(Question2 item) {
    NumberQuestion q = (NumberQuestion) item;
    StringBuilder info = super.buildInfoText(q);
    // The separator is added only when the superclass produced text, so an empty base text starts
    // directly with the minimum line.
    if (info.length() > 0) {
      info.append("<br/>");
    }
    String s = "Minimalwert: " + q.integerDigits;
    info.append(s); 
    info.append("<br/>");
    s = "Maximalwert: " + q.decimalDigits;
    info.append(s);
    return info;
  }


  /**
   * The view produces no block and returns null.
   */
  @Override
  public final Block getItem() {
    return null;
  }
}
