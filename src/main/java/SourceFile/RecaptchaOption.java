package SourceFile;

import de.talvano.zensus.Initializer;

/**
 * Yes/no setting that reads true only when Feature.RECAPTCHA is enabled and the stored value is
 * true. showInNumbers is ignored, and the default is always false.
 */
final class RecaptchaOption extends YesNoSetting {

  RecaptchaOption(String name, String description, boolean showInNumbers, String help,
      FlagSource flagSource) {
    super(name, description, false, help, flagSource);
  }

  @Override
  public final boolean getBoolean(Evaluation eval) {
    return Initializer.isFeatureEnabled(Feature.RECAPTCHA) && super.getBoolean(eval);
  }
}
