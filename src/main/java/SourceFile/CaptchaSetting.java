package SourceFile;

import de.talvano.zensus.Initializer;

import org.jetbrains.annotations.NonNls;

/**
 * The switch for the reCAPTCHA query; it is offered only with the reCAPTCHA feature.
 */
public class CaptchaSetting extends YesNoSetting {

    public CaptchaSetting(@NonNls String key, String label, boolean defaultValue, String doc, FlagSource flagSource) {
        super(key, label, defaultValue, doc, flagSource);
    }

    @Override
    public boolean isAvailable() {
        return Initializer.isFeatureEnabled(Feature.RECAPTCHA);
    }
}
