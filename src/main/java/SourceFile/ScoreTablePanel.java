package SourceFile;

/**
 * Status table that shows the counts and return rates of the surveys without the online columns
 * (status, period and counts per source), for the alternative status perspective.
 */
public final class ScoreTablePanel extends SurveyStatusPanel {

    @Override
    protected final BaseTableModel getTableModel() {
        // Lazy creation, as in the base class; reloadData fills it.
        if (tableModel == null) {
            tableModel = new BasicSurveyStatusTableModel(Course2.findAll(AppContext.getCurrentEvaluation()));
        }
        return tableModel;
    }

    /** Here the page filling the evaluations offers the switch of the view. */
    @Override
    protected final boolean createViewSwitcher() {
        return true;
    }
}
