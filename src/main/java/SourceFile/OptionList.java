package SourceFile;

import java.util.Vector;

/**
 * Labels and values of a list of options.
 */
final class OptionList
{
  /**
   * Parallel lists: the label and value at one index form an option.
   */
  Vector labels;
  Vector values;
  
  public OptionList(Vector l,Vector v)
  {
    labels=l;
    values=v;
  }
}
