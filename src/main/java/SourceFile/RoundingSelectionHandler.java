package SourceFile;

/**
 * Told when another rounding method was chosen for the adaptive (sliding) grading clause: the
 * clause is computed again.
 */
final class RoundingSelectionHandler implements Refreshable {

    private final GradingClausePanel panel;

    RoundingSelectionHandler(GradingClausePanel panel) {
        this.panel = panel;
    }

    @Override
    public void refresh7() {
        panel.refreshResults();
    }
}
