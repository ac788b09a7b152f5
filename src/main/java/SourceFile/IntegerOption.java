package SourceFile;

import de.talvano.zensus.Initializer;

/**
 * Integer setting whose getInteger first calls Initializer.getCustomerExtensions() and discards
 * the result, then returns the inherited value unchanged.
 */
final class IntegerOption extends IntegerSetting {

  IntegerOption(String key, String name, int defaultValue, String help) {
    super(key, name, defaultValue, help);
  }

  @Override
  public final Integer getInteger(Evaluation eval) {
    Initializer.getCustomerExtensions();
    return super.getInteger(eval);
  }
}
