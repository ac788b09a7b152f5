package SourceFile;

import de.talvano.zensus.Initializer;

/**
 * Visibility of the settings of the extended editions (the extended permission), e.g. adjusting
 * the range of numeric questions or showing non-public comments in reports.
 */
public final class DataFormatThree implements FlagSource {

    @Override
    public final boolean isVisibleFor(Evaluation evaluation) {
        // The evaluation is not consulted; the edition decides.
        return isVisible();
    }

    @Override
    public final boolean isVisible() {
        return Initializer.isExtendedDistribution();
    }
}
