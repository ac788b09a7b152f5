package SourceFile;

import de.talvano.zensus.Initializer;

/**
 * Visibility of the settings every edition with result documents offers (the default permission):
 * hidden only in the exam edition, which writes no evaluation reports.
 */
public final class DataFormatTwo implements FlagSource {

    @Override
    public final boolean isVisibleFor(Evaluation evaluation) {
        // The evaluation is not consulted; the edition decides.
        return isVisible();
    }

    @Override
    public final boolean isVisible() {
        return !Initializer.isKlausDistribution();
    }
}
