package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of the settings of some parameter groups, one row per setting that is visible for the
 * evaluation, with the value the evaluation holds. selectedGroups[i] is the group of
 * selectedSettings[i].
 */
public class DbParamsTableModel extends DbParamTableModelBase {

    protected Evaluation evaluation;

    protected Setting[] selectedSettings = new Setting[0];

    protected DbParamGroup[] selectedGroups = new DbParamGroup[0];

    private TableColumn2[] columns;

    public DbParamsTableModel() {
    }

    /**
     * Takes the settings of the groups that are visible for the evaluation. A null evaluation
     * falls back to the current one from AppContext.
     */
    public void load(final DbParamGroup[] groups, final Evaluation settings) {
        evaluation = settings != null ? settings : AppContext.getEvaluation();
        List rowSettings = new ArrayList();
        List rowGroups = new ArrayList();
        for (DbParamGroup group : groups) {
            for (Setting setting : group.getSettings()) {
                if (setting.isVisible(evaluation)) {
                    rowSettings.add(setting);
                    rowGroups.add(group);
                }
            }
        }
        selectedSettings = (Setting[]) rowSettings.toArray(new Setting[rowSettings.size()]);
        selectedGroups = (DbParamGroup[]) rowGroups.toArray(new DbParamGroup[rowGroups.size()]);
        fireTableDataChanged();
    }

    /**
     * Writes the built-in default of every listed setting back to the evaluation.
     */
    public void applyDefaults() {
        for (Setting setting : selectedSettings) {
            setting.setValue(evaluation, 0, setting.getBuiltinDefault());
        }
        fireTableDataChanged();
    }

    public final Setting getSetting(int row) {
        return selectedSettings[row];
    }

    @Override
    public TableColumn2[] getColumns() {
        if (columns == null) {
            columns = new TableColumn2[] { new GroupColumn(this), new LabelColumn(this), createValueColumn() };
        }
        return columns;
    }

    /** The column of the values; the evaluation's values, editable. */
    protected TableColumn2 createValueColumn() {
        return new ValueColumn(this);
    }

    @Override
    public int getRowCount() {
        return selectedSettings.length;
    }

    @Override
    public Object getRowValue(int row) {
        return getSetting(row);
    }

    /** The short title of the setting's group. */
    static final class GroupColumn extends TableColumn2 {
        private final DbParamsTableModel model;

        GroupColumn(DbParamsTableModel model) {
            this.model = model;
        }

        @Override
        public Object getValue(int row) {
            return model.selectedGroups[row].getShortTitle();
        }

        @Override
        public String getTitle() {
            return Messages.getDefaultMessage("dbparams.col.group");
        }

        @Override
        public Class getColumnClass() {
            return String.class;
        }
    }

    /** The label of the setting; always shown. */
    static final class LabelColumn extends TableColumn2 {
        private final DbParamsTableModel model;

        LabelColumn(DbParamsTableModel model) {
            this.model = model;
        }

        @Override
        public Object getValue(int row) {
            return model.getSetting(row).getLabel();
        }

        @Override
        public String getTitle() {
            return Messages.getDefaultMessage("dbparams.col.name");
        }

        @Override
        public Class getColumnClass() {
            return String.class;
        }

        @Override
        public boolean isSelectable() {
            return false;
        }
    }

    /** The evaluation's value of the setting; editing writes it back. */
    static final class ValueColumn extends TableColumn2 {
        private final DbParamsTableModel model;

        ValueColumn(DbParamsTableModel model) {
            this.model = model;
        }

        @Override
        public Object getValue(int row) {
            return model.getSetting(row).getText(model.evaluation);
        }

        @Override
        public void setValue(Object value, int row) {
            model.getSetting(row).setValue(model.evaluation, 0, value == null ? null : value.toString());
        }

        @Override
        public boolean isEditable() {
            return true;
        }

        @Override
        public String getTitle() {
            return Messages.getDefaultMessage("dbparams.col.value");
        }

        @Override
        public Class getColumnClass() {
            return String.class;
        }

        @Override
        public boolean isSelectable() {
            return false;
        }
    }
}
