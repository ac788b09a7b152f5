package SourceFile;

import de.talvano.zensus.Initializer;

/**
 * Flag source that reports visible exactly when neither Feature.STUD_IP nor Feature.CAMPUS_NET is
 * enabled. isVisibleFor never consults its evaluation argument, so both methods always agree.
 */
final class PublicAccessCondition implements FlagSource {

  @Override
  public final boolean isVisibleFor(Evaluation eval) {
    return !Initializer.isFeatureEnabled(Feature.STUD_IP) && !Initializer
        .isFeatureEnabled(Feature.CAMPUS_NET);
  }

  @Override
  public final boolean isVisible() {
    return !Initializer.isFeatureEnabled(Feature.STUD_IP) && !Initializer
        .isFeatureEnabled(Feature.CAMPUS_NET);
  }
}
