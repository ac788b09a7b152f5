/*
 * Shows the courses of the current evaluation in a table and supplies the actions for that view.
 * The table model and the action list are each built on first request and then kept, so later
 * calls return the same objects. onRefresh pushes a freshly loaded course list into the existing
 * model, so it relies on getModel having run before it.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Wave panel
 */
public final class DetailEvaluationPerspective extends ManagementPanelBase {
    /**
     * Model
     */
    private QiabPaperWaveResultsTableModel tableModel;

    /**
     * actions
     */
    private List items;

    /**
     * Creates table model
     *
     * @see QiabPaperWaveResultsTableModel
     */
    @Override
    public final BaseTableModel getModel() {
        if (tableModel == null) {
            tableModel = new QiabPaperWaveResultsTableModel(Courses.getCoursesFor(AppContext.getCurrentEvaluation()));
        }
        return tableModel;
    }

    /**
     * Reloads the courses into the model.
     */
    @Override
    public final void onRefresh() {
        tableModel.setCourses(Courses.getCoursesFor(AppContext.getCurrentEvaluation()));
    }

    /**
     * returns all courses for current evaluation
     */
    @Override
    public final List getSelectedItems() {
        // Ignores any table selection: every course of the current evaluation counts as selected.
        return Courses.getCoursesFor(AppContext.getCurrentEvaluation());
    }

    /**
     * Creates actions.
     */
    @Override
    public final List createActions() {
        if (items == null) {
            items = new ArrayList();
            // The fill action is offered to admins, or in training mode when the lowercased
            // evaluation name contains the given text; since the list is cached, a later change of
            // role or evaluation does not change it.
            if (AppContext.isAdmin() || (AppContext.isTraining() && Messages.toLowerCaseLocalized(AppContext.getCurrentEvaluation().getName()).contains("schulung"))) {
                items.add(new FillEvaluationsPage(true));
            }
            items.add(new ResetWavesTask(ResetMode.DELETE_RESULTS));
            items.add(new FormatSettingsPanel("Detailauswertung erzeugen"));
            items.add(new OverallEvaluationPage(false));
            items.add(new ActionWrapper(new ViewInDestilleAction()));
        }
        return items;
    }

    @Override
    public final String getTitle() {
        return "Detailauswertung erzeugen";
    }

    @Override
    public final String getId() {
        return "Auswertungen";
    }

    @Override
    public final String getSubtitle() {
        return "Wellen auswerten";
    }
}
