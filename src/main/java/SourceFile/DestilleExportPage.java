package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The waves of the current evaluation with the actions of the data distillery: view waves in the
 * Destille, export them as Destille files (per wave or together), export the whole evaluation.
 */
public final class DestilleExportPage extends AbstractTableView {

    private WaveExportTableModel table;

    private List actions;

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

    /** Built once and reused. */
    @Override
    protected final List getMultiActions() {
        if (actions == null) {
            actions = new ArrayList(3);
            actions.add(new ActionWrapper(new ViewInDestilleAction()));
            actions.add(new DestilleExportDialog2());
            actions.add(new DestilleExportDialog());
        }
        return actions;
    }

    @Override
    protected final String getTitle() {
        return "Daten-Destille";
    }

    @Override
    public final String getId() {
        return "Destille";
    }

    @Override
    public final String getName6() {
        return "Daten für die Daten-Destille freigeben und exportieren";
    }

    @Override
    protected final void commitValue(Object value) {
    }

    @Override
    protected final void loadValue(Object value) {
    }
}
