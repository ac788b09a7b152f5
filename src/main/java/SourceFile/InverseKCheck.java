package SourceFile;

import de.talvano.zensus.Initializer;

/**
 * Visible only while {@link Initializer#isSpecialDistribution()} is false.
 */
public final class InverseKCheck implements FlagSource {
    /**
     * Determines the visibility of a widget associated with the module to user on base of the evaluation.
     *
     * @param evaluation the questionnaire we operate on
     * @return if the widget is visible to user on base of the evaluation
     */
    @Override
    public final boolean isVisibleFor(Evaluation evaluation) {
        // The evaluation is not consulted. Visibility is the negation of the special-distribution
        // flag.
        if (!Initializer.isSpecialDistribution()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Determines the general visibility of a widget associated with the module to user.
     *
     * @return true if the widget is generally visible to user
     */
    @Override
    public final boolean isVisible() {
        // Reads the same flag as isVisibleFor, so the two never differ.
        if (!Initializer.isSpecialDistribution()) {
            return true;
        } else {
            return false;
        }
    }
}
