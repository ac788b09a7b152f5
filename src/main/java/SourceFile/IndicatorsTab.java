/*
 * Table of indicator results for each course and lecturer pair, with ranking scores when the
 * RANKING feature is on. reloadData fills the model from the owning page's selectable result rows,
 * optionally ranks the pairs into value slot 0, and then evaluates each indicator column into slot
 * column index plus one. Progress goes to the owning page's rebuildAction. The owning page is
 * shared with ConfigureTableAction, the only multi action, which makes that page refresh, reset
 * and repaint. Title and id change with the RANKING feature.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

final class IndicatorsTab extends AbstractTableView {

    /** Tabellenmodell */
    private IndizesResultTableModel indicatorModel;

    /**
     * Read by ConfigureTableAction, and by reloadData for the result table and the progress task.
     */
    final IndicatorsPage owner;

    private IndicatorsTab(final IndicatorsPage owner) {
        this.owner = owner;
    }

    @Override
    protected final AbstractModelEditor getEditModel() {
        return null;
    }

    @Override
    protected final List getViewList() {
        return null;
    }

    @Override
    public final void refresh() {
        super.refresh();
    }

    /** {@inheritDoc} */
    @Override
    protected final BaseTableModel getTableModel() {
        // Created once. reloadData uses the field directly, so this getter must have run before
        // any reload.
        if (indicatorModel == null) {
            indicatorModel = new IndizesResultTableModel();
        }
        return indicatorModel;
    }

    /** {@inheritDoc} */
    @Override
    protected final void reloadData() {
        // Must come first, because the loops below read entries, scoresByEntry, indizes and
        // cellCount from this model after the call.
        indicatorModel.setResults(owner.resultPanel.table.getSelectableRows(),
                Course2.toLecturerPairs((Collection) Course2.findAll(AppContext.getEvaluation())));

        IndizesResultTableModel model = indicatorModel;
        BackgroundTask task = owner.rebuildAction;
        // A failed ranking calculation skips the ranking column but still computes the indicators
        ranking: {
            if (Initializer.isFeatureEnabled(Feature.RANKING)) {
                Evaluation evaluation = AppContext.getEvaluation();
                // Step 0 opens the ranking phase before any row is handled.
                task.fireProgress(0, "Ranking", "Berechne Ranking");
                RankingBuilder calculator = new RankingBuilder();
                RankingMode mode = RankingMode.fromValue(RankingModule.ORDER.getStringValue(evaluation));
                calculator.configure(RankingModule.MIN_VOTES.getInteger(evaluation).intValue(),
                        RankingModule.MIN_VOTES_PERCENT.getInteger(evaluation).intValue(),
                        RankingModule.WORST_SCORE.getInteger(evaluation).intValue(),
                        RankingModule.BEST_SCORE.getInteger(evaluation).intValue(), mode, true, "");
                RankingReport report = new RankingReport(calculator, "", "", "", model.entries, "", "");
                int step = 0;
                // Ranking takes steps 1 to entries.size() out of cellCount; with 3 rows these are
                // steps 1, 2 and 3.
                for (CourseLecturerPair row : (Vector<CourseLecturerPair>) model.entries) {
                    step++;
                    task.fireProgress(step, model.cellCount, "Ranking", "Berechne Ranking");
                    Person assessment = row.lecturer;
                    calculator.setContext(row.course, assessment);
                    report.addEntry(calculator);
                    calculator.finish();
                }
                try {
                    // Only this call is guarded. On CalculationException the block is left before
                    // any score reaches the table.
                    calculator.addRow(null, 0.0, 0.0, 0.0, 0.0, "", "");
                } catch (CalculationException e) {
                    break ranking;
                }
                // Each sorted result is checked against every row by course and lecturer. A match
                // gets its score in slot 0 of that row's array, which is the array held in
                // scoresByEntry, so no write-back is needed.
                for (RankingResultLabel result : (ArrayList<RankingResultLabel>) calculator.getSortedResults()) {
                    for (CourseLecturerPair row : (Set<CourseLecturerPair>) model.scoresByEntry.keySet()) {
                        if (row.course.equals(result.evaluation)) {
                            if (row.lecturer.equals(result.person)) {
                                Double[] values = (Double[]) model.scoresByEntry.get(row);
                                values[0] = result.score;
                            }
                        }
                    }
                }
            }
        }

        // IndicatorItem steps start after the ranking steps, so progress continues at rows.size() + 1
        // even when ranking is disabled.
        int step = model.entries.size() + 1;
        for (CourseLecturerPair row : (Vector<CourseLecturerPair>) model.entries) {
            Double[] values = (Double[]) model.scoresByEntry.get(row);
            for (ElementGroup column : (List<ElementGroup>) model.indizes) {
                task.fireProgress(step, model.cellCount, "Indikatoren", "Berechne Indikatoren");
                IndicatorItem indicator;
                // A column with no node for this course leaves the cell untouched but still
                // advances step, so the count stays in line with cellCount.
                if ((indicator = column.nodeOf(row.course)) == null) {
                    step++;
                    continue;
                }
                try {
                    double value = indicator.evaluate(row.course, row.lecturer);
                    // IndicatorItem columns start at slot 1, after the ranking slot. A failed
                    // evaluation is logged and leaves that cell as it was.
                    values[model.indizes.indexOf(column) + 1] = value;
                } catch (MissingDataException e) {
                    IndizesResultTableModel.LOG.error(e);
                }
                step++;
            }
        }
        // Shows the values just written into the model arrays.
        refreshTable();
    }

    @Override
    protected final boolean isSingleSelectionMode() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    protected final List getMultiActions() {
        List actions;
        actions = new LinkedList();
        // The action gets this tab so it can reach the owning page.
        actions.add(new ActionWrapper(new ConfigureTableAction(this)));
        return actions;
    }

    @Override
    protected final String getTitle() {
        if (Initializer.isFeatureEnabled(Feature.RANKING)) {
            return "Indikatoren und Ranking";
        }
        return "Indikatoren";
    }

    @Override
    public final String getId() {
        if (Initializer.isFeatureEnabled(Feature.RANKING)) {
            return "Indikatoren/Ranking";
        }
        return "Indikatoren";
    }

    @Override
    public final String getDescription() {
        return getTitle();
    }

    @Override
    protected final void commitValue(final Object object) {
    }

    @Override
    protected final void loadValue(final Object object) {
    }

    IndicatorsTab(final IndicatorsPage owner, byte b) {
        this(owner);
    }

}
