/*
 * Lists all periods in a filtered table and edits the selected one in a lazily created
 * PeriodEditor. commitValue loads a selected period into the editor. loadValue copies the editor's
 * values back into a period and saves it, unless the editor reports a hint. The table model,
 * column set and action list are each built on first request and reused; reloadData swaps in fresh
 * rows only once the model exists.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Admin table of the periods (global evaluations). The selected period is edited in the period
 * editor; a period that no evaluation uses can be deleted.
 */
public final class PeriodsPage extends AbstractTableView {

    private PeriodTableModel tableModel;
    private PeriodEditor editor;
    private List singleActions;

    @Override
    protected final String getTitle() {
        return "Zeitr\u00e4ume verwalten";
    }

    @Override
    public final String getCategoryTitle() {
        return "Zeitr\u00e4ume";
    }

    @Override
    public final String getDescription() {
        return "Zeitr\u00e4ume bearbeiten, sperren und voreinstellen";
    }

    @Override
    public final AbstractModelEditor getEditModel() {
        if (editor == null) {
            editor = new PeriodEditor();
        }
        return editor;
    }

    @Override
    public final List getViewList() {
        return null;
    }

    @Override
    final List getSingleActions() {
        if (singleActions == null) {
            // The action list is built once per page and reused on later calls.
            singleActions = new ArrayList(1);
            singleActions.add(new ConfirmationDialog(new DeleteDataTask("Zeitraum",
                    "Diesem Zeitraum sind noch Evaluationen zugeordnet."),
                    "Zeitraum \"$$\" wirklich l\u00f6schen?", "Wirklich l\u00f6schen?"));
        }
        return singleActions;
    }

    @Override
    public final BaseTableModel getTableModel() {
        if (tableModel == null) {
            tableModel = new PeriodTableModel(GlobalEvaluation.getAll(true));
        }
        return tableModel;
    }

    @Override
    protected final void reloadData() {
        // Before the table model has been requested there is nothing to refresh; it loads its rows
        // when first created.
        if (tableModel != null) {
            tableModel.setRows(GlobalEvaluation.getAll(true));
        }
    }

    /**
     * Shows the period in the editor.
     */
    @Override
    public final void commitValue(Object value) {
        // Ensures the editor exists before either branch uses it.
        getEditModel();
        if (value instanceof GlobalEvaluation) {
            editor.loadPeriod((GlobalEvaluation) value);
        } else {
            // Any value that is not a period, including null, clears the editor.
            editor.resetEditor();
        }
    }

    /**
     * Writes the editor's values into the period and saves it.
     */
    @Override
    public final void loadValue(Object value) {
        // Nothing is saved when the editor was never created or its hint is non-null.
        if (!(value instanceof GlobalEvaluation) || editor == null || editor.getHint() != null) {
            return;
        }
        GlobalEvaluation period = (GlobalEvaluation) value;
        EvaluationData values = editor.createPartData();
        period.setName(values.name);
        period.setDescription(values.description);
        // The dates go straight into the period's data fields, while the other values use setters.
        period.data.fromDate = values.fromDate;
        period.data.toDate = values.toDate;
        period.setLocked(values.locked);
        period.setPreset(values.preset);
        period.writeChanges();
    }

    /**
     * The periods with name, dates and flags.
     */
    static final class PeriodTableModel extends AbstractFilteredTableModel {
        private List rows;
        private TableColumn2[] columns;

        PeriodTableModel(List rows) {
            super(false);
            // The rows are copied, so later changes to the caller's list do not alter the table.
            this.rows = new ArrayList(rows);
            applyColumnSettings();
        }

        final void setRows(List rows) {
            this.rows = new ArrayList(rows);
            // The whole table is redrawn, since any row may have changed.
            fireTableDataChanged();
        }

        final GlobalEvaluation getPeriod(int row) {
            return (GlobalEvaluation) rows.get(row);
        }

        @Override
        protected final List getRows() {
            return rows;
        }

        @Override
        public final String getModelName() {
            return "de.talvano.zensus.gui.views.TableModelZeitraeume";
        }

        @Override
        public final TableColumn2[] getColumnDefinitions() {
            if (columns == null) {
                // Built once; each field index matches a case in PeriodValueColumn.getValue.
                columns = new TableColumn2[] {
                    new PeriodValueColumn(this, "Name", String.class, 0),
                    new PeriodValueColumn(this, "Anfangsdatum", Date.class, 1),
                    new PeriodValueColumn(this, "Enddatum", Date.class, 2),
                    new PeriodValueColumn(this, "Gesperrt", Boolean.class, 3),
                    new PeriodValueColumn(this, "Voreingestellt", Boolean.class, 4)
                };
            }
            return columns;
        }
    }

    /**
     * One value of a period: 0 name, 1 start, 2 end, 3 locked, 4 preset.
     */
    static final class PeriodValueColumn extends TableColumn2 {
        private final PeriodTableModel model;
        private final String title;
        private final Class type;
        private final int field;

        PeriodValueColumn(PeriodTableModel model, String title, Class type, int field) {
            this.model = model;
            this.title = title;
            this.type = type;
            this.field = field;
        }

        @Override
        public final String getTitle() {
            return title;
        }

        @Override
        protected final Class getType() {
            return type;
        }

        @Override
        public final Object getValue(int row) {
            GlobalEvaluation period = model.getPeriod(row);
            // For example, field 3 returns isLocked wrapped as a Boolean; index 4 and any other
            // index fall to the default and return the preset flag.
            switch (field) {
                case 0:
                    return period.getName();
                case 1:
                    return period.getFromDate();
                case 2:
                    return period.getToDate();
                case 3:
                    return Boolean.valueOf(period.isLocked());
                default:
                    return Boolean.valueOf(period.isPreset());
            }
        }
    }
}
