package SourceFile;

import de.talvano.zensus.Initializer;

/**
 * Visible only while {@link Initializer#isQuestorAnyDistribution()} is true.
 */
public final class DisabledCheck implements FlagSource {
    /**
     * Determines the visibility of a widget associated with the module to user on base of the evaluation.
     *
     * @param evaluation the questionnaire we operate on
     * @return if the widget is visible to user on base of the evaluation
     */
    @Override
    public final boolean isVisibleFor(Evaluation evaluation) {
        // The evaluation is not consulted. Visibility follows the distribution flag alone.
        return Initializer.isQuestorAnyDistribution();
    }

    /**
     * Determines the general visibility of a widget associated with the module to user.
     *
     * @return true if the widget is generally visible to user
     */
    @Override
    public final boolean isVisible() {
        // Same flag as isVisibleFor, so general and per-evaluation visibility never differ.
        return Initializer.isQuestorAnyDistribution();
    }
}
