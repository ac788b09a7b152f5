package SourceFile;

import de.talvano.zensus.Initializer;

/**
 * Flag source that is invisible in both methods. isVisibleFor first calls
 * Initializer.getCustomerExtensions() and discards the result.
 */
final class NeverCondition implements FlagSource {

  @Override
  public final boolean isVisibleFor(Evaluation eval) {
    Initializer.getCustomerExtensions();
    return false;
  }

  @Override
  public final boolean isVisible() {
    return false;
  }
}
