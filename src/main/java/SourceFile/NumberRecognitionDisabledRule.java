/*
 * Visibility rule that answers false whenever Initializer.isKlausDistribution() is true; both
 * methods ignore any evaluation and give the same result.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

/** Regel */
final class NumberRecognitionDisabledRule implements FlagSource {

  /** {@inheritDoc} */
  @Override
  public final boolean isVisibleFor(final Evaluation parent) {
     return !Initializer.isKlausDistribution();
  }

  /** {@inheritDoc} */
  @Override
  public final boolean isVisible() {
     return !Initializer.isKlausDistribution();
  }
}
