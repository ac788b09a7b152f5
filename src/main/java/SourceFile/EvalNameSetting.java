package SourceFile;

import de.talvano.zensus.Initializer;

/**
 * Setting whose value is the evaluation's getLabel(false) when
 * Initializer.isQuestorAnyDistribution() holds, and the inherited value otherwise. The help text
 * is not passed on, and isAvailable always returns false.
 */
final class EvalNameSetting extends DefaultLocalizedSetting {

  EvalNameSetting(String key, String name, Labeler provider, String help,
      FlagSource flagSource) {
    super(key, name, provider, null, flagSource);
  }

  @Override
  public final String getValue2(Evaluation eval) {
    if (Initializer.isQuestorAnyDistribution()) {
      return eval.getLabel(false);
    }
    return super.getValue2(eval);
  }

  @Override
  public final boolean isAvailable() {
    return false;
  }
}
