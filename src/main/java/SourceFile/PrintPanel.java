/*
 * Lists the courses of the current evaluation for questionnaire printing and offers the printing
 * actions. The table model is built lazily in getModel and reloaded in onRefresh. createActions
 * builds its list once: a sample questionnaire dialog wired to a PreviewMarkListener, a real
 * questionnaire dialog, a reset task and, if enabled, a paper description export. Both title and
 * id come from CoverSheetMode.NO_COVERS.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel für das Drucken des Fragebogens
 */
public final class PrintPanel extends ManagementPanelBase
{
    private PrintTableModel tableModel;
    private List            actions;
    /**
     * Assigned by the field initializer, which runs after super(false) returns and before the
     * constructor body calls init().
     */
    private CompletionListener  refreshListener = new PreviewMarkListener(this);

    // ----------------------------------------------------------------------
    public PrintPanel()
    {
        super(false);
        init();
    }

    // ----------------------------------------------------------------------
    @Override
    protected final String getTitle()
    {
        return CoverSheetMode.NO_COVERS.toString();
    }

    // ----------------------------------------------------------------------
    @Override
    protected final List createActions()
    {
        if (actions == null)
        {
            actions = new ArrayList();

            final SampleQuestionnaireDialog sampleQuestionnaireDialog = new SampleQuestionnaireDialog();
            // Completing the sample dialog notifies this listener, which stores the flag that a
            // preview was generated.
            sampleQuestionnaireDialog.submitListener = refreshListener;
            actions.add(sampleQuestionnaireDialog);

            actions.add(new RealQuestionnaireDialog());
            // Reset task in the mode that invalidates paper questionnaires of the waves.
            actions.add(new ResetWavesTask(ResetMode.INVALIDATE_PAPERQ));

            // Checked only when the list is first built; the cached list keeps that result on
            // later calls.
            if (AppContext.isPaperDescriptionEnabled())
            {
                actions.add(new PaperDescriptionExportDialog());
            }

        }

        return actions;
    }

    // ----------------------------------------------------------------------
    @Override
    protected final BaseTableModel getModel()
    {
        if (tableModel == null)
        {
            // Built once, from the courses of the evaluation current on the first call.
            tableModel = new PrintTableModel(Courses.getCoursesFor(AppContext.getCurrentEvaluation()));
        }

        return tableModel;
    }

    // ----------------------------------------------------------------------
    // ----------------------------------------------------------------------
    @Override
    protected final void onRefresh()
    {
        // Needs getModel to have run first, because tableModel stays null until then.
        tableModel.setRows(Courses.getCoursesFor(AppContext.getCurrentEvaluation()));
    }

    // ----------------------------------------------------------------------
    @Override
    protected final List getSelectedItems()
    {
        // Returns all courses of the current evaluation rather than the table's selection.
        return Courses.getCoursesFor(AppContext.getCurrentEvaluation());
    }

    // ----------------------------------------------------------------------
    @Override
    public final String getId()
    {
        return CoverSheetMode.NO_COVERS.toString();
    }

    @Override
    public final String getDescription()
    {
        return "Drucken";
    }

}
