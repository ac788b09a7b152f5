/*
 * Rounding methods as three shared instances, each with a number and a label looked up by message
 * key; fromValue turns a stored number, as read from grading CSV, back into an instance.
 */
package SourceFile;

import java.util.Arrays;
import java.util.Collection;

public abstract class GradingType
{
  public static final GradingType NORMAL = new ScaleFunction(0, Messages.getDefaultMessage("roundmethod.normal", new Object[0]));
  
  private static GradingType CEILING = new CeilingRounding(1, Messages.getDefaultMessage("roundmethod.ceiling", new Object[0]));
  
  private static GradingType FLOOR = new ScaledValueMapper(2, Messages.getDefaultMessage("roundmethod.floor", new Object[0]));
  
  /**
   * Both fromValue's search and getAll follow this order.
   */
  private static final GradingType[] VALUES = { NORMAL, CEILING, FLOOR };
  
  public int value;
  
  private String label;
  
  protected GradingType(int value, String label)
  {
    this.value = value;
    this.label = label;
  }
  
  public static GradingType fromValue(int value)
  {
    for (GradingType element : VALUES)
      if (element.value == value)
        return element;
    // An unknown number, e.g. 7, yields NORMAL instead of an error.
    return NORMAL;
  }
  
  public static Collection getAll() { return Arrays.asList(VALUES); }
  
  @Override
  public String toString()
  {
    return label;
  }
  
  public abstract int round(double paramDouble, PointsInterval paramPointsInterval);
}
