package SourceFile;

import de.talvano.zensus.Initializer;

import org.jetbrains.annotations.NonNls;

/**
 * The switch for intermediate results while an evaluation runs; it is offered only with the
 * intermediate results feature.
 */
public class IntermediateSetting extends YesNoSetting {

    public IntermediateSetting(@NonNls String key, String label, boolean defaultValue, String doc, FlagSource flagSource) {
        super(key, label, defaultValue, doc, flagSource);
    }

    @Override
    public boolean isAvailable() {
        return Initializer.isFeatureEnabled(Feature.INTERMED_RESULTS);
    }
}
