package SourceFile;

import de.talvano.zensus.Initializer;

/**
 * Visibility of the settings of the online survey pages for respondents (e.g. the offer to print
 * the answers given): shown in the survey editions.
 */
public final class DataFormatOne implements FlagSource {

    @Override
    public final boolean isVisibleFor(Evaluation evaluation) {
        // The evaluation is not consulted; the edition decides.
        return isVisible();
    }

    @Override
    public final boolean isVisible() {
        return Initializer.isQuestorAnyDistribution();
    }
}
