/*
 * Accepts a code only when Messages.equalsCollated matches it with getName10 of the current exam
 * definition, rejecting the invalid-barcode text first; getInstance returns one shared instance.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class Code128Validator implements StringPredicate
{
  /**
   * Logger for this class
   */
  private static final Logger     logger   = Logger.getLogger(Code128Validator.class);
  private final static Code128Validator   INSTANCE = new Code128Validator();
  
  public static Code128Validator getInstance() {
    return INSTANCE;
  }
  
  @Override
  public final boolean accept(String code)
  {
    if (Messages.equalsCollated(code, "Invalid barcode 128"))
      return false;
    return Messages.equalsCollated(code, Application.getExamDefinition().getName10());
  }

}
