package SourceFile;

/**
 * Told when the minimum points of the adaptive (sliding) grading clause changed: the clause is
 * computed again with the new value.
 */
final class MinPointsChangeListener implements Refreshable {

    private final GradingClausePanel panel;

    MinPointsChangeListener(GradingClausePanel panel) {
        this.panel = panel;
    }

    @Override
    public void refresh7() {
        panel.refreshResults();
    }
}
