package SourceFile;

import de.talvano.zensus.Initializer;

/**
 * Yes/no setting that reads true only when Feature.INTERMED_RESULTS is enabled and the stored
 * value is true. The constructor ignores showInNumbers and help and always passes false as the
 * default.
 */
final class IntermediateResultsOption extends YesNoSetting {

  IntermediateResultsOption(String name, String description, boolean showInNumbers, String help,
      FlagSource flagSource) {
    super(name, description, false, null, flagSource);
  }

  @Override
  public final boolean getBoolean(Evaluation eval) {
    return Initializer.isFeatureEnabled(Feature.INTERMED_RESULTS) && super.getBoolean(eval);
  }

}
