/*
 * Lists the courses of the current evaluation in a table and offers two actions, a report dialog
 * and an export dialog. getModel builds the table model lazily from Courses.getCoursesFor, and
 * onRefresh reloads the rows from the same source. The action list is built once and reused.
 * getSelectedItems returns every course of the current evaluation, whatever is selected in the
 * table.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel für das Auswerten der Wellen.
 */
public final class EvaluationPanel extends ManagementPanelBase
{
    private QiabPaperWaveExportTableModel tableModel;
    private List                          actions;

    // ----------------------------------------------------------------------
    @Override
    protected final BaseTableModel getModel()
    {
        // Lazy creation means the rows reflect the evaluation that is current on the first call;
        // onRefresh replaces them later.
        if (tableModel == null)
        {
            tableModel = new QiabPaperWaveExportTableModel(Courses.getCoursesFor(AppContext.getCurrentEvaluation()));
        }

        return tableModel;
    }

    // ----------------------------------------------------------------------
    // ----------------------------------------------------------------------
    @Override
    protected final void onRefresh()
    {
        // Relies on getModel having run first, since tableModel is null until then.
        tableModel.setRows(Courses.getCoursesFor(AppContext.getCurrentEvaluation()));
    }

    // ----------------------------------------------------------------------
    @Override
    protected final List createActions()
    {
        // Built once, so the same two dialog instances are returned on every call.
        if (actions == null)
        {
            actions = new ArrayList();
            actions.add(new DestilleReportDialog());
            actions.add(new DestilleExportDialog());
        }

        return actions;
    }

    // ----------------------------------------------------------------------
    @Override
    protected final String getTitle()
    {
        return "Auswertungen erzeugen";
    }

    // ----------------------------------------------------------------------
    @Override
    public final String getId()
    {
        return "Auswertungen";
    }

    // ----------------------------------------------------------------------
    @Override
    public final String getDescription()
    {
        return "Wellen auswerten";
    }

    // ----------------------------------------------------------------------
    @Override
    protected final List getSelectedItems()
    {
        // Re-queries the course list on every call instead of reading the table, so the actions
        // always receive all courses.
        return Courses.getCoursesFor(AppContext.getCurrentEvaluation());
    }

}
