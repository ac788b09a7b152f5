package SourceFile;

/**
 * Told when the percentage of the adaptive (sliding) grading clause changed: the clause is
 * computed again with the new value.
 */
final class PercentageChangeListener implements Refreshable {

    private final GradingClausePanel panel;

    PercentageChangeListener(GradingClausePanel panel) {
        this.panel = panel;
    }

    @Override
    public void refresh7() {
        panel.refreshResults();
    }
}
