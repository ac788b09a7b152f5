package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw data export of several events of the current evaluation into one set of files: the events
 * are chosen in the table. There is no edit panel, so commitValue and loadValue do nothing.
 */
public final class DataExportPage extends AbstractTableView {

    private WaveExportTableModel table;

    private List exportActions;

    @Override
    protected final AbstractModelEditor getEditModel() {
        return null;
    }

    @Override
    protected final List getViewList() {
        return null;
    }

    @Override
    protected final BaseTableModel getTableModel() {
        // Created lazily; reloadData relies on this having run first.
        if (table == null) {
            table = new WaveExportTableModel(Course2.findAll(AppContext.getCurrentEvaluation()));
        }
        return table;
    }

    @Override
    protected final void reloadData() {
        table.setRows(Course2.findAll(AppContext.getCurrentEvaluation()));
    }

    @Override
    protected final boolean isSingleSelectionMode() {
        return false;
    }

    /** Built once and reused: the export of the chosen events. */
    @Override
    protected final List getMultiActions() {
        if (exportActions == null) {
            exportActions = new ArrayList(1);
            exportActions.add(new CourseRawDataExportDialog());
        }
        return exportActions;
    }

    @Override
    protected final String getTitle() {
        return "Rohdaten mehrerer Veranstaltungen exportieren";
    }

    @Override
    public final String getId() {
        return "Gesamtdaten";
    }

    @Override
    public final String getName6() {
        return "Rohdaten mehrerer Veranstaltungen exportieren";
    }

    @Override
    protected final void commitValue(Object value) {
    }

    @Override
    protected final void loadValue(Object value) {
    }
}
